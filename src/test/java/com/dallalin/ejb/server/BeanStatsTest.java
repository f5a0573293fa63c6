/*
 * Checks BeanStats.set on a java.awt.Point, on its own TestBean and on null, through the row count
 * and cells of its tableView.
 */
package com.dallalin.ejb.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BeanStatsTest {
    /** set fills the table with the bean's readable properties; set(null) empties it. */
    @Test
    public void setShowsTheBeanProperties() {
        BeanStats stats = new BeanStats();
        stats.set(new java.awt.Point(3, 4));
        assertEquals(3, stats.tableView.getRowCount());
        assertEquals("x", stats.tableView.getValueAt(1, 0));
        // x is expected on row 1, and as 3.0 rather than 3, because Point's getX returns a double.
        assertEquals("3.0", stats.tableView.getValueAt(1, 1));
        stats.set(stats.new TestBean());
        assertEquals(1, stats.tableView.getRowCount());
        assertEquals("name", stats.tableView.getValueAt(0, 0));
        assertEquals("Hello", stats.tableView.getValueAt(0, 1));
        stats.set(null);
        assertEquals(0, stats.tableView.getRowCount());
    }
}
