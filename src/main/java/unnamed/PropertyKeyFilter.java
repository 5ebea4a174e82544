/*
 * Filters the keys of a device properties resource loaded at construction, rejecting keys with
 * reserved prefixes.
 */
package unnamed;

import java.io.IOException;

final class PropertyKeyFilter extends PropertyFilter {
    private String prefix;
    private String brand;

    public PropertyKeyFilter(final String prefix, final String brand) {
        this.prefix = prefix;
        this.brand = brand;
        try {
            this.load("/props/device.properties");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected final boolean accept(final String key) {
        // X- and MIDlet- keys are always rejected. With a prefix set, keys starting with it or
        // with brand plus "X-" are rejected; with no prefix, keys starting with brand are
        // rejected. Example: prefix p and brand B reject BX-a but accept Ba.
        boolean accepted = true;
        if (key.startsWith("X-")) {
            accepted = false;
        }
        else if (key.startsWith("MIDlet-")) {
            accepted = false;
        }
        else if (this.prefix != null) {
            if (key.startsWith(this.prefix) || key.startsWith(new StringBuffer().append(this.brand).append("X-").toString())) {
                accepted = false;
            }
        }
        else if (this.brand != null && key.startsWith(this.brand)) {
            accepted = false;
        }
        return accepted;
    }
}
