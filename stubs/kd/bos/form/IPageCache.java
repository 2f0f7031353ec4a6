// Stand-in for the platform: the cache of an open page.
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);
}
