package com.dallalin.ejb.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InvalidClassException;

import javax.ejb.deployment.SessionDescriptor;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class RepositoryTest {
    /** The tree over the repository shows the jar, its "Enterprise Beans" and the descriptor. */
    @Test
    public void loadJarAddsANodePerDescriptor() throws Exception {
        File jar = LoadJarTest.ejbJar("true", LoadJarTest.descriptor());
        Repository repository = new Repository();
        repository.newJar("myJar");
        repository.loadJar(jar.getPath());
        JTree tree = new JTree(repository.treeModel);
        for (int row = 0; row < tree.getRowCount(); row++)
            tree.expandRow(row);
        // JARs, myJar and its 3 folders, the jar, Enterprise Beans, the descriptor, 2 folders
        assertEquals(10, tree.getRowCount());
        TreePath path = tree.getPathForRow(7);
        assertEquals("[JARs, " + jar.getPath() + ", Enterprise Beans]",
            path.getParentPath().toString());
        SessionDescriptor descriptor = (SessionDescriptor)
            ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        assertEquals("beans.HelloBean", descriptor.getEnterpriseBeanClassName());

        // a marked entry that holds no deployment descriptor is not read
        try {
            repository.loadJar(LoadJarTest.ejbJar("true", new java.util.Date()).getPath());
            fail();
        } catch (InvalidClassException e) {
        }
    }
}
