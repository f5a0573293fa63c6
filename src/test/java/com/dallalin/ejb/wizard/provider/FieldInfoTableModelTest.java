/*
 * Checks that FieldInfoTableModel takes its columns from the public fields of a
 * PrimaryKeyFieldInfo subclass, with the field name in column 1.
 */
package com.dallalin.ejb.wizard.provider;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FieldInfoTableModelTest {

    /**
     * Declares two public string fields; in the expected row they surround the field name, with
     * Sequence first and Owner last.
     */
    public static class OwnedKey extends PrimaryKeyFieldInfo {
        public String Sequence = "id_seq";
        public String Owner = "sales";
    }

    /** A key class with two declared fields shows both, with the field name in column 1. */
    @Test
    public void showsEveryDeclaredField() {
        OwnedKey key = new OwnedKey();
        key.setFieldName("id");
        FieldInfoTableModel model = new FieldInfoTableModel(new FieldInfo[] {key});
        String row = "";
        for (int c = 0; c < model.getColumnCount(); c++)
            row += " " + model.getColumnName(c) + "=" + model.getValueAt(0, c);
        assertEquals(" Sequence=id_seq Field=id Owner=sales", row);
    }
}
