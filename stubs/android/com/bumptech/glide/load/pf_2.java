// Stand-in for an obfuscated image-loader type that no library serves; only named as a parameter type.
package com.bumptech.glide.load;

public class pf_2 {
}
