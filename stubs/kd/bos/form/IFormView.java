// Stand-in for the platform: an open form.
package kd.bos.form;

public interface IFormView {
    IPageCache getPageCache();

    void updateView(String key);
}
