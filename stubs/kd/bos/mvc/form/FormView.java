// Stand-in for the platform: an open form; keeps its page cache and the fields it hides.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class FormView implements IFormView {
    private final Map<String, String> cache = new HashMap<>();
    private final Set<String> hidden = new LinkedHashSet<>();

    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (visible) {
                hidden.remove(key);
            } else {
                hidden.add(key);
            }
        }
    }

    public Set<String> getHidden() {
        return hidden;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }
        };
    }

    /**
     * The body is empty in this stub, while the platform form view refreshes the named control on
     * the client.
     */
    @Override
    public void updateView(String key) {
    }
}
