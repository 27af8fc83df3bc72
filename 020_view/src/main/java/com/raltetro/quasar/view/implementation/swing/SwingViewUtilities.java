/*
 * Builds and wires Swing controls for commands. parseAction splits a "label:mnemonic:keystroke"
 * descriptor, and the descriptor overloads of makeMenu and the menu-item factories pass its parts
 * to overloads that take them one by one. Each command control is named after the activator's
 * command and is then handed to the activator through associateElement. Buttons and menu items are
 * created by reflection in makeCommandControl, while combo boxes, tables and key strokes are set
 * up on instances that are passed in, or made here in the case of combo boxes.
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.Strings;
import com.raltetro.quasar.util.TraceLevel;

import java.util.NoSuchElementException;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Library of static routines that serve the needs of the ViewBuilder.
 *
 * Majority of methods are used to initialize controls
 * or any other ui element identified by a local command activator.
 */
public class SwingViewUtilities {
    /**
     * Separator between label, mnemonic and key stroke in a descriptor.
     */
    private static char SPLITCHAR = ':';
    /**
     * Prefix that turns a lone character into a form KeyStroke.getKeyStroke accepts; for example,
     * "d" becomes "typed d".
     */
    private static String KEY_TYPED = "typed ";

    /**
     * Splits a descriptor of the form "label:mnemonic:keystroke" into
     * label, mnemonic and key stroke; returns null for more than three separators.
     */
    public static final Object[] parseAction(String text) {
        // Up to three separators are allowed; with three, the third one stays inside the
        // key-stroke text.
        int splitCount = Strings.count(text, SPLITCHAR);
        if(splitCount > 3) { 
            return null;
        }

        // Defaults are the whole text as label, no mnemonic and no key stroke; text without
        // separators is returned this way unchanged.
        Object[] result = { text, null, null };
        
        if (splitCount > 0) {
            int textLength = text.length();
            
            int position = text.indexOf(SPLITCHAR);
            result[0] = text.substring(0, position++);
            
            // With one separator, "File:F" gives label "File" and mnemonic "F". Only the first
            // character after the colon is kept, and "File:" leaves the mnemonic null.
            if(splitCount == 1) {
                if(textLength > position) {
                    result[1] = text.substring(position, position + 1);
                }
            } else {
                // With two or more separators, "Open:O:control O" gives position 5 and
                // indexOfSubstring 6, so the mnemonic is "O". An empty middle part, as in
                // "Delete::d", sets no mnemonic.
                int indexOfSubstring = text.indexOf(SPLITCHAR, position);

                if(position < indexOfSubstring) {
                    // mnemonic
                    result[1] = text.substring(position++, position);
                }
                
                // The key stroke is whatever follows the second separator: "control O" above, or
                // "d", which becomes "typed d". An empty remainder leaves result[2] null.
                if(textLength > ++indexOfSubstring) {
                        //
                        // KeyStroke#getKeyStroke can handle words like CONTROL and so on, but not 
                        // a single character like 'd'. Handle this separately.
                        //
                        text = text.substring(indexOfSubstring);
                        if(text.length() == 1) {
                            text = KEY_TYPED + text;
                        }
                        try {
                            result[2] = KeyStroke.getKeyStroke(text);
                        } catch(NoSuchElementException ex) {
                            if(Debug.isTraced("com.raltetro.quasar.view",TraceLevel.LOW)) {
                                // don't fail here
                                Debug.trace("com.raltetro.quasar.view",ex + ": '" + text + "'");
                            }
                        }
                }

            }
        }

        return result;
    }    

    public static final JMenu makeMenu(String name, String labelDescriptor, Icon icon) {
        // A null descriptor, or one that parseAction rejects, leaves the menu text equal to name
        // and sets no mnemonic.
        Object[] descriptor = ((labelDescriptor == null) ? null : parseAction(labelDescriptor));

        if(descriptor != null) {
            return makeMenu(name, (String)descriptor[0], (String)descriptor[1], icon);
        } else {
            return makeMenu(name, null, null, icon);
        }
    }
    
    public static final JMenu makeMenu(String name, String label, String mnemonic, Icon icon) {
        // name serves as both the initial text and the component name; a non-null label then
        // replaces the text.
        JMenu menu = new JMenu(name);
        menu.setName(name);
        
        if(label != null) {
            menu.setText(label);
        }
        
        if(mnemonic != null && mnemonic.length() > 0) {
            menu.setMnemonic(mnemonic.charAt(0));
        }   
        
        if(icon != null) {
            menu.setIcon(icon);
        }
        
        return menu;
    }
    
    public static final JMenuItem makeCommandMenuItem(SwingCommandActivator activator, String labelDescriptor, Icon icon) {
        // Handles the descriptor the same way as makeMenu and also passes the parsed key stroke on
        // as the accelerator.
        Object[] descriptor = ((labelDescriptor == null) ? null : parseAction(labelDescriptor));

        if(descriptor != null) {
            return makeCommandMenuItem(activator, (String)descriptor[0], (String)descriptor[1], (KeyStroke)descriptor[2], icon);
        } else {
            return makeCommandMenuItem(activator, null, null, null, icon);
        }
    }
    
    public static final JMenuItem makeCommandMenuItem(SwingCommandActivator activator, String label, String mnemonic, KeyStroke keyStroke, Icon icon) {
        JMenuItem menuItem = (JMenuItem)makeCommandControl(JMenuItem.class, activator, label, icon); 
    
        if(mnemonic != null && mnemonic.length() > 0) {
            menuItem.setMnemonic(mnemonic.charAt(0));
        }

        if(keyStroke != null) {
            menuItem.setAccelerator(keyStroke);
        }
        
        return menuItem;
    }
    
    public static final JButton makeCommandButton(SwingCommandActivator activator, String label, Icon icon) {
        return (JButton)makeCommandControl(JButton.class,   activator, label, icon);
    }
    
    public static final JCheckBox makeCommandCheckBox(CommandToggler activator, String label, Icon icon) {
        return (JCheckBox)makeCommandControl(JCheckBox.class, activator, label, icon);
    }
    
    public static final JMenuItem makeCommandCheckBoxMenuItem(CommandToggler activator, String labelDescriptor, Icon icon) {
        // Parses the descriptor as makeCommandMenuItem does, but builds a JCheckBoxMenuItem.
        Object[] descriptor = ((labelDescriptor == null) ? null : parseAction(labelDescriptor));
        
        if(descriptor != null) {
            return makeCommandCheckBoxMenuItem(activator, (String)descriptor[0], (String)descriptor[1], (KeyStroke)descriptor[2], icon);
        } else {
            return makeCommandCheckBoxMenuItem(activator, null, null, null, icon);
        }
    }
    
    public static final JCheckBoxMenuItem makeCommandCheckBoxMenuItem(CommandToggler activator, String label, String mnemonic, KeyStroke keyStroke, Icon icon) {
        JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)makeCommandControl(JCheckBoxMenuItem.class, activator, label, icon);
        
        if(mnemonic != null && mnemonic.length() > 0) {
            menuItem.setMnemonic(mnemonic.charAt(0));
        }

        if(keyStroke != null) {
            menuItem.setAccelerator(keyStroke);
        }
        
        return menuItem;
    }
    
    public static final JComboBox makeCommandComboBox(CommandSelector activator) {
        return initializeCommandComboBox(new JComboBox(), activator);
    }
    
    public static final JComboBox initializeCommandComboBox(JComboBox comboBox, CommandSelector activator) {
        // The combo box takes the command as its name before the activator takes it over.
        comboBox.setName(activator.getCommand());
        activator.associateElement(comboBox);
        
        return comboBox;
    }
    
    /**
     * Creates buttonClass through its accessible no-argument constructor and initializes it; if
     * instantiation throws InstantiationException or IllegalAccessException, null is returned.
     */
    public static final AbstractButton makeCommandControl(Class buttonClass, SwingCommandActivator activator, String label, Icon icon) {
        AbstractButton control = null;

        try {
            initializeCommandControl(control = (AbstractButton)buttonClass.newInstance(), activator, label, icon);
        } catch (InstantiationException e) {} catch (IllegalAccessException e) {}
        
        return control;
    }
    
    /**
     * Names the button after the activator's command, sets the label and icon only when given, and
     * registers the button with the activator last.
     */
    public static final AbstractButton initializeCommandControl(AbstractButton button, SwingCommandActivator activator, String label, Icon icon) {
        button.setName(activator.getCommand());

        if(label != null) {
            button.setText(label);
        }
        
        if(icon != null) {
            button.setIcon(icon);
        }

        activator.associateElement(button);
        
        return button;
    }

    /**
     * Associates 'keyStroke' and 'component' with the given trigger.
     */
    public static final KeyStrokeCommandTrigger initializeCommandKeyStroke(KeyStrokeCommandTrigger activator, KeyStroke keyStroke, JComponent component) {
        activator.associateElement(keyStroke, component);
        
        return activator;
    }  
    
   // ---- table utilities -----------------------------------------------------------------------------

    public static final JTable initializeCommandTable(JTable table, CommandTableSelector activator) {
        // As with buttons and combo boxes, the table is named after the command before the
        // activator takes it.
        table.setName(activator.getCommand());
        activator.associateElement(table);
        
        return table;
    }

}
