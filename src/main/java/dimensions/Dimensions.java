/*
 * The constructor requires width and height both above zero, checked through
 * Preconditions.checkArgument.
 */
package dimensions;

import util.Preconditions;

public class Dimensions {
  public Dimensions(int width, int height) {
    Preconditions.checkArgument(width > 0);
    Preconditions.checkArgument(height > 0);
    new Object() {};
  }
}
