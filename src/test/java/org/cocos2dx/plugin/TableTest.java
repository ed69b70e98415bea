/*
 * Checks that Table.serialize and Table.deserialize round-trip every entry, including non-ASCII
 * values, an empty key and values of 111 to 120 characters. It also checks that an empty table
 * serializes to "" while both "" and null deserialize to null.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The string table's serialized form. */
public class TableTest {
    @Test
    public void serializingAndDeserializingGivesTheSameTableBack() throws Exception {
        Table table = new Table();
        table.put("name", "指挥官");
        table.put("level", "12");
        table.put("", "empty key");
        for (int i = 0; i < 10; i++) {
            table.put("k" + i, "long value " + "x".repeat(100 + i));
        }
        Table back = Table.deserialize(table.serialize());
        assertEquals(table.entrySet(), back.entrySet());
        assertEquals("指挥官", back.get("name"));
    }

    @Test
    public void anEmptyTableAndEmptyDataMeanNothing() throws Exception {
        assertEquals("", new Table().serialize());
        assertNull(Table.deserialize(""));
        assertNull(Table.deserialize(null));
    }
}
