/*
 * A Form subtype with no members of its own.
 */
package picture;

import com.app.model.form.Form;

public class PictureSource extends Form {
}
