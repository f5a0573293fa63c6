package com.dallalin.ejb.server;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Show summary of a Bean
 * Obvious expansions are
 * <li> display method calls
 * <li> display getters and setters
 */
public class BeanStats extends JScrollPane {

    class TestBean {
        public String getName() { return "Hello"; }
    }

    public BeanStats() {
        super();
        tableView = new JTable(dataModel);
        setViewportView(tableView);
        setColumnHeaderView(tableView.getTableHeader());
    }

    SimpleBeanTableModel dataModel = new SimpleBeanTableModel();
    JTable tableView;

    /**
     * new loaded beans have no type ...
     */
    public void set(Object bean) {
        dataModel.set(bean);
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame();
        BeanStats  stats = new BeanStats();
        frame.getContentPane().add(stats);
        frame.pack();
        frame.show();
    }
}
