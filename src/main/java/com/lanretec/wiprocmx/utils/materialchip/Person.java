package com.lanretec.wiprocmx.utils.materialchip;

import java.io.Serializable;

/**
 * A recipient shown as a chip: a name and an email address.
 */
public class Person implements Serializable {

    private String name, email;

    public Person(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return name == null || name.isEmpty() ? email : name;
    }
}
