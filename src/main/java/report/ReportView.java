/*
 * View contract for the report screen, adding image-grid events and page closing to IView.
 */
package report;

import mvp.IView;

public interface ReportView extends IView {
    void refreshImages(boolean showType);

    void onImageClick(int position);

    void closePage();

    void onImageRemoved(int position);
}
