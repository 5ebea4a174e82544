/*
 * Builds a service registration form from a list of field descriptors and submits the edited
 * values. buildForm turns each descriptor into a widget by its type and records
 * widget-to-descriptor pairs in itemToField; onCommand later reads each widget back, checks
 * required fields, writes the trimmed value into its descriptor and hands all descriptors to the
 * service host. OK reads only what the last buildForm recorded.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.TextField;

public final class ServiceFormScreen extends BaseScreen {
    private ServiceHost host;
    /**
     * Maps a REFERENCE field's hint to the latch shared by every REFERENCE item with that hint.
     */
    private Hashtable radioGroups;
    private TrackInfo serviceType;

    /**
     * Hashtable enumeration order is unspecified, so OK visits fields in no fixed order rather
     * than form order.
     */
    private Hashtable itemToField;

    public ServiceFormScreen(GameApp app) {
        super(Messages.bundle.get("bridgeRegisterTitle"), app);
        this.itemToField = new Hashtable();
        this.radioGroups = new Hashtable();
        this.host = ServiceHost.getInstance();
        this.addListener((EventListener) this);
    }

    public final void buildForm(TrackInfo service, Vector fields) {
        // Clearing the content and both maps first lets a second call replace the form; null
        // descriptors are skipped.
        this.contentArea.clear();
        this.itemToField.clear();
        this.radioGroups.clear();

        this.serviceType = service;

        for (int i = 0; i < fields.size(); i++) {
            BridgeFieldDescriptor input = (BridgeFieldDescriptor) fields.elementAt(i);
            if (input != null) {
                Component itemToAdd = null;
                BridgeFieldType type = input.type;

                if (type == BridgeFieldType.STRING) {

                    TextInput textItem = this.createInputField(localizedName(input), null, 0);
                    textItem.setText(input.value);
                    if (input.hint != null) {

                        // The hint is parsed as an integer input mode; a non-numeric hint throws
                        // NumberFormatException out of buildForm.
                        textItem.field.setMode(Integer.parseInt(input.hint));
                    }
                    itemToAdd = textItem;
                } else if (type == BridgeFieldType.PATH) {

                    // PATH fields get the password constraint, so their text is masked.
                    TextInput passwordItem =
                            this.createInputField(
                                    localizedName(input), null, TextField.PASSWORD);
                    passwordItem.setText(input.value);
                    if (input.hint != null) {

                        passwordItem.field.setMode(Integer.parseInt(input.hint));
                    }
                    itemToAdd = passwordItem;
                } else if (input.type == BridgeFieldType.HASH) {
                    // HASH fields become non-focusable header labels; they are still mapped, so OK
                    // gives them an empty value.
                    Component header = new TextLabel(localizedName(input), true);

                    header.setFont(SessionHolder.current.getFont(1));
                    header.setColor(6, 0xffffff);
                    header.setColor(7, -1);
                    header.setFocusable(false);
                    itemToAdd = header;
                } else if (input.type == BridgeFieldType.LIST) {
                    String _values = input.hint;
                    String separator = input.pattern;

                    // split the option string at each separator
                    Vector listOptions = new Vector();
                    int pos;
                    // The hint is split at each separator given by pattern, but only when the
                    // separator is found past index 0: "a,,b" with "," yields "a" and ",b", a
                    // trailing separator adds no empty option, and an empty separator keeps the
                    // whole string as one option.
                    while (_values.length() > 0) {
                        if ((pos = _values.indexOf(separator)) > 0) {
                            String nextItem = _values.substring(0, pos);
                            listOptions.addElement(nextItem);
                            _values = _values.substring(pos + separator.length());
                        } else {
                            listOptions.addElement(_values);
                            _values = "";
                        }
                    }
                    String[] options = new String[listOptions.size()];
                    for (int i2 = 0; i2 < options.length; i2++) {
                        options[i2] = (String) listOptions.elementAt(i2);
                    }
                    ChoiceBox list =
                            new ChoiceBox(
                                    localizedName(input),
                                    options,
                                    1);

                    itemToAdd = list;
                } else if (input.type == BridgeFieldType.CHAR) {
                    RadioItem cb = new RadioItem(localizedName(input));
                    // CHAR and REFERENCE items start checked only when the value is "1", ignoring
                    // case.
                    cb.setChecked("1".equalsIgnoreCase(input.value));

                    itemToAdd = cb;
                } else if (input.type == BridgeFieldType.REFERENCE) {
                    ActionTarget cb = new ActionTarget(localizedName(input));

                    String value = input.hint;
                    // The first REFERENCE field with a given hint creates its latch; later ones
                    // join the same latch.
                    if (!this.radioGroups.containsKey(value)) {
                        this.radioGroups.put(value, new ActionLatch(true));
                    }
                    ActionLatch group = (ActionLatch) this.radioGroups.get(value);
                    group.add(cb);

                    cb.setChecked("1".equalsIgnoreCase(input.value));
                    itemToAdd = cb;
                } else {

                    itemToAdd = null;
                }

                if (itemToAdd != null) {
                    this.itemToField.put(itemToAdd, input);

                    // Chat-field widgets also get a FieldListener bound to this screen; every
                    // widget is appended in descriptor order.
                    if (itemToAdd instanceof AbstractChatField) {
                        AbstractChatField chatField = (AbstractChatField) itemToAdd;
                        chatField.setListener(new FieldListener(this));

                        this.appendContent(chatField);
                    } else {
                        this.appendContent(itemToAdd);
                    }
                }
            }
        }
        this.addCommands(Commands.okCommand, Commands.backCommand);
        this.contentArea.updateLayout();
    }

    private static String localizedName(BridgeFieldDescriptor field) {
        // Looks up the label under "addService" plus the field name, e.g. "addServiceLogin", and
        // falls back to the raw name when the bundle has none.
        String key = new StringBuffer().append("addService").append(field.name).toString();
        String val = Messages.bundle.get(key);
        if (val == null) {
            val = field.name;
        }
        return val;
    }

    public final void onCommand(SelectionEvent event) {
        if (event.command == Commands.okCommand) {

            Enumeration e = itemToField.keys();
            while(e.hasMoreElements()) {
                Object key = e.nextElement();

                String value;
                BridgeFieldDescriptor descriptor = null;
                descriptor = (BridgeFieldDescriptor) this.itemToField.get(key);
                // Text fields give their text, lists their selected item, and both check types "1"
                // or "0"; HASH and any other type give an empty string.
                if (descriptor.type == BridgeFieldType.STRING || descriptor.type == BridgeFieldType.PATH) {
                    TextInput tb = (TextInput) key;
                    value = tb.getText(true);
                } else if (descriptor.type == BridgeFieldType.LIST) {
                    ChoiceBox list = (ChoiceBox) key;
                    value = (String) list.getSelectedItem();
                } else if (descriptor.type == BridgeFieldType.REFERENCE) {
                    ActionTarget cb = (ActionTarget) key;
                    if (cb.checked) {
                        value = "1";
                    } else {
                        value = "0";
                    }
                } else if (descriptor.type == BridgeFieldType.CHAR) {
                    RadioItem cb = (RadioItem) key;
                    if (cb.checked) {
                        value = "1";
                    } else {
                        value = "0";
                    }
                } else {
                    value = "";
                }
                // The first required field that is blank after trimming aborts the submit.
                // Descriptors checked earlier may already have had their values overwritten.
                if (descriptor.required && value.trim().length() == 0) {
                    String title = Messages.bundle.get("alertTitleMissingFields");
                    BridgeFieldDescriptor missing = descriptor;
                    // Builds the same label that localizedName gives for the missing field.
                    String key2 = new StringBuffer().append("addService").append(missing.name).toString();
                    String val = Messages.bundle.get(key2);
                    if (val == null) {
                        val = missing.name;
                    }
                    String s = Messages.getMessage("alertMissingFieldConcat", val);
                    Alerts.show(title, s, this);

                    return;
                }
                // Values are written back into the descriptors' value, which is what submit
                // receives.
                descriptor.value = value.trim();
            }

            // submit receives every mapped descriptor, header fields included, each now holding
            // its trimmed value.
            this.host.submit(this.serviceType, this.itemToField.elements());

            this.app.show();
        } else if (event.command == Commands.backCommand) {
            // Back cancels the registration before leaving the screen.
            this.host.cancelRegistration();
            this.app.show();
        }
    }
}
