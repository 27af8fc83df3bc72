package com.raltetro.quasar.rules;

import com.raltetro.quasar.util.Assertion;

/*****************************************************************************
 @description:	This class represents a rule
 ****************************************************************************/
public abstract class Rule {

    /**
     * Default used by the no-argument constructor.
     */
    private String name = "Anonymous";

    /**********************************************************************
     @description: Creates a new anonymous instance of this object
     **********************************************************************/
    public Rule() {
    }

    /**********************************************************************
     @description: Creates a new named instance of this object
     @param: name		a name that identifies the rule
     **********************************************************************/
    public Rule(String name) {
        // The named form checks the name before storing it. The anonymous form keeps the default.
        Assertion.checkNotNull(name, "name");
        this.name = name;
    }

    /**********************************************************************
     @description: Returns this object's name
     @return: The name of the rule
     **********************************************************************/
    public final String getName() {
        return name;
    }

}
