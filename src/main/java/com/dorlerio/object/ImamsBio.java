/*
 * Holds seven biography strings, any of which may be null when loaded by EventsModel. getArray
 * returns a fresh array in constructor order: name, title, agnomen, father, mother, birth, death.
 */
package com.dorlerio.object;

public class ImamsBio {
    String name, title, agnomen, father, mother, brith, death;

    public ImamsBio(String name, String title, String agnomen, String father, String mother, String brith, String death) {
        this.name = name;
        this.title = title;
        this.agnomen = agnomen;
        this.father = father;
        this.mother = mother;
        this.brith = brith;
        this.death = death;
    }

    public String[] getArray() {
        return new String[]{name, title, agnomen, father, mother, brith, death};
    }
}
