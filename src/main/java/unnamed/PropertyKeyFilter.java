package unnamed;

import java.io.IOException;

/**
 * Loads device.properties and keeps only keys that are not reserved or vendor-prefixed.
 */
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
    protected final boolean accept(final String s) {
        // Keys are accepted unless one of the checks below rejects them. When prefix is set, the
        // brand-only check is skipped.
        boolean b = true;
        if (s.startsWith("X-")) {
            b = false;
        }
        else if (s.startsWith("MIDlet-")) {
            b = false;
        }
        else if (this.prefix != null) {
            if (s.startsWith(this.prefix) || s.startsWith(new StringBuffer().append(this.brand).append("X-").toString())) {
                b = false;
            }
        }
        else if (this.brand != null && s.startsWith(this.brand)) {
            b = false;
        }
        return b;
    }
}
