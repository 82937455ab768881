/*
 * The basic calls a presenter makes on its view: toast, show progress and finish loading.
 */
package mvp;

public interface IView {
    void showToast(String msg);

    void showProgress();

    void requestDataFinish();
}
