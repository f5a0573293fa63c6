/*
 * Builds and grows a Swing tree model that shows EJB deployment descriptors. An unlabeled root
 * holds jar nodes and bean nodes, and each bean node gets children for its names, transaction and
 * security settings, environment properties, fields and methods. A bean can come from an existing
 * descriptor, attached under a jar node or the root. It can also come from a bean class, from
 * which a fresh descriptor is derived by reflection and name substitution. Every tree insertion is
 * posted with SwingUtilities.invokeLater, so it runs later on the event dispatch thread in posting
 * order; the methods return their node at once, before its subtree exists, and some later
 * runnables rely on state filled by earlier ones.
 */
package com.dallalin.ejb.wizard.deployment;

import com.dallalin.ejb.wizard.deployment.node.AccessControlEntriesNode;
import com.dallalin.ejb.wizard.deployment.node.BeanClassNameNode;
import com.dallalin.ejb.wizard.deployment.node.BeanHomeInterfaceNameNode;
import com.dallalin.ejb.wizard.deployment.node.BeanHomeNameNode;
import com.dallalin.ejb.wizard.deployment.node.BeanRemoteInterfaceNameNode;
import com.dallalin.ejb.wizard.deployment.node.DeploymentDescriptorNode;
import com.dallalin.ejb.wizard.deployment.node.DeploymentEnvironmentPropertiesNode;
import com.dallalin.ejb.wizard.deployment.node.DeploymentEnvironmentPropertyNode;
import com.dallalin.ejb.wizard.deployment.node.EntityDescriptorNode;
import com.dallalin.ejb.wizard.deployment.node.EntityReentrantNode;
import com.dallalin.ejb.wizard.deployment.node.FieldHolderNode;
import com.dallalin.ejb.wizard.deployment.node.FieldNode;
import com.dallalin.ejb.wizard.deployment.node.IdentityNode;
import com.dallalin.ejb.wizard.deployment.node.JarNode;
import com.dallalin.ejb.wizard.deployment.node.MethodHolderNode;
import com.dallalin.ejb.wizard.deployment.node.MethodNode;
import com.dallalin.ejb.wizard.deployment.node.PrimaryKeyClassNameNode;
import com.dallalin.ejb.wizard.deployment.node.SessionDescriptorNode;
import com.dallalin.ejb.wizard.deployment.node.SessionStateManagementNode;
import com.dallalin.ejb.wizard.deployment.node.SessionTimeoutNode;
import com.dallalin.ejb.wizard.deployment.node.TransactionAttributeNode;
import com.dallalin.ejb.wizard.deployment.node.TransactionIsolationNode;
import com.dallalin.ejb.wizard.util.DefaultNode;
import com.dallalin.util.Text;
import com.dallalin.util.Trace;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.DeploymentDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * This class changes the tree only through insertNodeInto, which also fires the nodesWereInserted
 * event that keeps any attached JTree in step.
 */
public class DeploymentBrowserModel extends DefaultTreeModel {
  public DeploymentBrowserModel() {
    // The root is a bare DefaultMutableTreeNode with no user object; addJar and the file and class
    // variants of addBean append their nodes directly beneath it.
    super(new DefaultMutableTreeNode());
  }

  /**
   * Builds the bean subtree for dd and, as the last queued step, appends the bean node under the
   * given jar node. This runnable is posted after every runnable queued by addBean(dd), so the
   * bean node is attached only once its children have been added. If jar came from addJar on the
   * same thread, the jar's own insertion was queued earlier still, so the jar is already in the
   * tree by then.
   */
  public DefaultMutableTreeNode addBean(final DeploymentDescriptor dd, final MutableTreeNode jar) {
    Trace.method();
    
    final DefaultMutableTreeNode node = addBean(dd);    
    // force synchronization
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        DeploymentBrowserModel.this.insertNodeInto(node, jar, jar.getChildCount());
      }
    });
    
    // Returned before any runnable has run, even when the caller is already on the event dispatch
    // thread, because invokeLater always defers.
    return node;
  }

  /**
   * Same as the jar variant, but it records the source file on the bean node and attaches the node
   * at the end of the root's children.
   */
  public DefaultMutableTreeNode addBean(final DeploymentDescriptor dd, final File file) {
    Trace.method();
    
    // addBean(dd) always creates and returns a DeploymentDescriptorNode, so the cast on the next
    // line holds; setFile runs on the calling thread before any queued insertion.
    final DefaultMutableTreeNode node = addBean(dd);
    ((DeploymentDescriptorNode) node).setFile(file);
    
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        MutableTreeNode root = (MutableTreeNode) DeploymentBrowserModel.this.getRoot();
        DeploymentBrowserModel.this.insertNodeInto(node, root, root.getChildCount());
      }
    });
    
    return node;
  }

  /**
   * Creates the bean node for dd and queues, in order, the runnables that fill it; attaching the
   * node is left to the public callers. Classes are looked up with Class.forName, so the home,
   * remote and bean classes must be loadable from this class's loader; when a lookup fails, that
   * group of child nodes is left out.
   */
  protected DefaultMutableTreeNode addBean(final DeploymentDescriptor dd) {
    Trace.method();
    
    // create node
    final DeploymentDescriptorNode dmtn;
    // Anything that is not an EntityDescriptor is cast to SessionDescriptor, so dd must be one of
    // the two kinds.
    if (dd instanceof EntityDescriptor) {
     dmtn = new EntityDescriptorNode((EntityDescriptor) dd, this);
    }
    else {
     dmtn = new SessionDescriptorNode((SessionDescriptor) dd, this);
    }
    
    // force synchronization
    // add common children
    SwingUtilities.invokeLater(new Runnable() {
      // Runnables run in posting order and each child is appended at getChildCount(), so the bean
      // node's children follow the queue order below: the four name nodes, the entity or session
      // pair, identity and the transaction and access settings, environment, fields for entities,
      // and finally methods.
      public void run() {
        // home name
        DeploymentBrowserModel.this.insertNodeInto(
          new BeanHomeNameNode(dd, DeploymentBrowserModel.this), 
          dmtn, 
          dmtn.getChildCount());
          
        // home
        DeploymentBrowserModel.this.insertNodeInto(
          new BeanHomeInterfaceNameNode(dd, DeploymentBrowserModel.this), 
          dmtn, 
          dmtn.getChildCount());
        
        // remote
        DeploymentBrowserModel.this.insertNodeInto(
          new BeanRemoteInterfaceNameNode(dd, DeploymentBrowserModel.this), 
          dmtn, 
          dmtn.getChildCount());
        
        // bean class
        DeploymentBrowserModel.this.insertNodeInto(
          new BeanClassNameNode(dd, DeploymentBrowserModel.this), 
          dmtn, 
          dmtn.getChildCount());
      }
    });
    
    // The kind-specific pair is queued between the name nodes and the bean-wide settings, so for
    // an entity the primary key node is the fifth child and reentrant the sixth.
    if (dd instanceof EntityDescriptor) {
      // entity
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // primary key
          DeploymentBrowserModel.this.insertNodeInto(
            new PrimaryKeyClassNameNode((EntityDescriptor) dd, DeploymentBrowserModel.this), 
            dmtn, 
            dmtn.getChildCount());
          
          // reentrant
          DeploymentBrowserModel.this.insertNodeInto(
            new EntityReentrantNode((EntityDescriptor) dd, DeploymentBrowserModel.this), 
            dmtn, 
            dmtn.getChildCount());
        }
      });
    }
    else {
      // session
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // state
          DeploymentBrowserModel.this.insertNodeInto(
            new SessionStateManagementNode((SessionDescriptor) dd, DeploymentBrowserModel.this), 
            dmtn, 
            dmtn.getChildCount());
          
          // timeout
          DeploymentBrowserModel.this.insertNodeInto(
            new SessionTimeoutNode((SessionDescriptor) dd, DeploymentBrowserModel.this), 
            dmtn, 
            dmtn.getChildCount());
        }
      });
    }
    
    // force synchronization
    SwingUtilities.invokeLater(new Runnable() {
      // These four are built without a Method argument; the same four kinds are built again with
      // one for each method further down.
      public void run() {
        // identity
        DeploymentBrowserModel.this.insertNodeInto(
          new IdentityNode(dd, DeploymentBrowserModel.this), 
          dmtn, 
          dmtn.getChildCount());
        
        // transaction attribute
        DeploymentBrowserModel.this.insertNodeInto(
          new TransactionAttributeNode(dd, DeploymentBrowserModel.this), 
          dmtn, 
          dmtn.getChildCount());
        
        // transaction isolation
        DeploymentBrowserModel.this.insertNodeInto(
          new TransactionIsolationNode(dd, DeploymentBrowserModel.this), 
          dmtn, 
          dmtn.getChildCount());
        
        // access control entries
        DeploymentBrowserModel.this.insertNodeInto(
          new AccessControlEntriesNode(dd, DeploymentBrowserModel.this), 
          dmtn, 
          dmtn.getChildCount());
      }
    });
      
    // environment
    
    final DeploymentEnvironmentPropertiesNode dn = new DeploymentEnvironmentPropertiesNode(dd, this);
    // force synchronization
    SwingUtilities.invokeLater(new Runnable() {
      // The properties holder is queued before its entries, so it already sits under the bean node
      // when the first property node is appended to it.
      public void run() {
        DeploymentBrowserModel.this.insertNodeInto(
          dn, dmtn, dmtn.getChildCount());
      }
    });
    // Keys are enumerated now, on the calling thread, but each value is looked up only when its
    // runnable runs; one runnable is queued per key.
    Enumeration enumeration = dd.getEnvironmentProperties().keys();
    while (enumeration.hasMoreElements()) {
      final String key = (String) enumeration.nextElement();
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          DeploymentBrowserModel.this.insertNodeInto(
            new DeploymentEnvironmentPropertyNode(key, (String) dd.getEnvironmentProperties().get(key), dd, DeploymentBrowserModel.this), 
            dn, dn.getChildCount());
        }
      });
    }
    
    // entity
    if (dd instanceof EntityDescriptor) {
      // fields
      final FieldHolderNode fieldHolder = new FieldHolderNode(this);
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          DeploymentBrowserModel.this.insertNodeInto(
            fieldHolder, dmtn, dmtn.getChildCount());
        }
      });
      
      // cmp fields
      final Vector containerFieldNames = new Vector();
      // A null array from getContainerManagedFields is skipped, which leaves containerFieldNames
      // empty, so every public bean field is listed below.
      final Field[] fields = ((EntityDescriptor) dd).getContainerManagedFields();
      if (fields != null) {
        // force synchronization
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // containerFieldNames is filled here on the event dispatch thread, not at posting
            // time. The bean-field runnable is queued later and so runs after this loop, which is
            // what lets it see the complete list.
            for (int i = 0; i < fields.length; i ++) {
              DeploymentBrowserModel.this.insertNodeInto(
                new FieldNode(fields[i], (EntityDescriptor) dd, DeploymentBrowserModel.this), 
                fieldHolder, fieldHolder.getChildCount());
              // keep track of container fields for bean fields comparison
              containerFieldNames.addElement(fields[i].getName());
            }
          }
        });
      }
      
      // Any failure to load the bean class, such as a ClassNotFoundException, is swallowed without
      // output, and the field holder keeps only the container-managed fields.
      try {
        // bean fields
        final Field[] beanFields = Class.forName(dd.getEnterpriseBeanClassName()).getDeclaredFields();
        // force synchronization
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            for (int i = 0; i < beanFields.length; i ++) {
              // Only public declared fields are listed, and a field already shown as
              // container-managed is skipped by name. For example, with CMP fields id and name and
              // public bean fields id and total, only total is added here.
              if (Modifier.isPublic(beanFields[i].getModifiers()) &&
                  !containerFieldNames.contains(beanFields[i].getName())) {
                DeploymentBrowserModel.this.insertNodeInto(
                  new FieldNode(beanFields[i], (EntityDescriptor) dd, DeploymentBrowserModel.this), 
                  fieldHolder, fieldHolder.getChildCount());
              }
            }
          }
        });
      }
      catch (Exception e) {
      }
    }
    
    // methods
    
    final MethodHolderNode mh = new MethodHolderNode();
    // force synchronization
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        DeploymentBrowserModel.this.insertNodeInto(mh, 
          dmtn, 
          dmtn.getChildCount());
      }
    });
    // A null array is treated as empty, so nothing is excluded later and every loadable remote and
    // home method gets a node.
    ControlDescriptor[] controlDescriptors = dd.getControlDescriptors();
    if (controlDescriptors == null) {
      // no descriptors
      controlDescriptors = new ControlDescriptor[0];
    }
    
    Trace.trace("cd.length=" + controlDescriptors.length);
    
    final Vector methods = new Vector();
    
    // For each descriptor with a method, queues a method node with its four per-method setting
    // nodes. It also records the method in methods immediately on the calling thread, so the list
    // is complete before the remote and home runnables, posted afterwards, read it.
    for (int i = 0; i < controlDescriptors.length; i ++) {
      Method method = controlDescriptors[i].getMethod();
      // Descriptors without a method get no node and exclude nothing later.
      if (method == null) {
        continue;
      }
      Trace.trace("cd[" + i + "].getMethod() " + method);
     
      // Copied into a final local so the anonymous runnable can capture it; the MethodNode is
      // built now, on the calling thread, but attached later.
      final Method methodFinal = method;
      final MethodNode mn = new MethodNode(method);
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // The method node is attached first and then its children are appended in the order
          // identity, transaction attribute, transaction isolation, access control.
          DeploymentBrowserModel.this.insertNodeInto(
            mn, mh, mh.getChildCount());
          DeploymentBrowserModel.this.insertNodeInto(
            new IdentityNode(dd, methodFinal, DeploymentBrowserModel.this), 
            mn, 
            mn.getChildCount());
          DeploymentBrowserModel.this.insertNodeInto(
            new TransactionAttributeNode(dd, methodFinal, DeploymentBrowserModel.this), 
            mn, 
            mn.getChildCount());
          DeploymentBrowserModel.this.insertNodeInto(
            new TransactionIsolationNode(dd, methodFinal, DeploymentBrowserModel.this), 
            mn, 
            mn.getChildCount());
          DeploymentBrowserModel.this.insertNodeInto(
            new AccessControlEntriesNode(dd, methodFinal, DeploymentBrowserModel.this), 
            mn, 
            mn.getChildCount());
        }
      });
      // keep track of described methods
      methods.addElement(method);
    }
    
    // Lists the remote interface methods not already covered by a control descriptor; if the
    // interface can't be loaded, the stack trace is printed and no remote-only methods appear.
    try {
      final Method[] remoteMethods = Class.forName(dd.getRemoteInterfaceClassName()).getDeclaredMethods();
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // methods.contains uses Method.equals, which compares declaring class, name, parameter
          // types and return type, so a described method is skipped only when the descriptor's
          // Method was declared on this same interface.
          for (int i = 0; i < remoteMethods.length; i ++) {
            // exclude methods already being described for the method node parent
            if (!methods.contains(remoteMethods[i])) {
              DefaultMutableTreeNode node = new MethodNode(remoteMethods[i]);
              DeploymentBrowserModel.this.insertNodeInto(
                node, 
                mh, mh.getChildCount());
              DeploymentBrowserModel.this.insertNodeInto(
                new IdentityNode(dd, remoteMethods[i], DeploymentBrowserModel.this), 
                node, 
                node.getChildCount());
              DeploymentBrowserModel.this.insertNodeInto(
                new TransactionAttributeNode(dd, remoteMethods[i], DeploymentBrowserModel.this), 
                node, 
                node.getChildCount());
              DeploymentBrowserModel.this.insertNodeInto(
                new TransactionIsolationNode(dd, remoteMethods[i], DeploymentBrowserModel.this), 
                node, 
                node.getChildCount());
              DeploymentBrowserModel.this.insertNodeInto(
                new AccessControlEntriesNode(dd, remoteMethods[i], DeploymentBrowserModel.this), 
                node, 
                node.getChildCount());
            }
          }
        }
      });
    }
    catch (Exception e) {
      //  ignore
      e.printStackTrace();
    }
        
    try {
      // Same filtering for the home interface, named by getHomeInterfaceClassName.
      final Method[] homeMethods = Class.forName(dd.getHomeInterfaceClassName()).getDeclaredMethods();
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          for (int i = 0; i < homeMethods.length; i ++) {
            if (!methods.contains(homeMethods[i])) {
              // exclude methods already being described for the method node parent
              DefaultMutableTreeNode node = new MethodNode(homeMethods[i]);
              // Unlike the remote loop, the node goes to index i, its position in homeMethods,
              // rather than to the end. For example, with three home methods and none excluded,
              // they become children 0, 1 and 2 of the method holder, ahead of the nodes added
              // before them.
              DeploymentBrowserModel.this.insertNodeInto(
                node, 
                mh, i);
              DeploymentBrowserModel.this.insertNodeInto(
                new IdentityNode(dd, homeMethods[i], DeploymentBrowserModel.this), 
                node, 
                node.getChildCount());
              DeploymentBrowserModel.this.insertNodeInto(
                new TransactionAttributeNode(dd, homeMethods[i], DeploymentBrowserModel.this), 
                node, 
                node.getChildCount());
              DeploymentBrowserModel.this.insertNodeInto(
                new TransactionIsolationNode(dd, homeMethods[i], DeploymentBrowserModel.this), 
                node, 
                node.getChildCount());
              DeploymentBrowserModel.this.insertNodeInto(
                new AccessControlEntriesNode(dd, homeMethods[i], DeploymentBrowserModel.this), 
                node, 
                node.getChildCount());
            }
          }
        }
      });
    }
    catch (Exception e) {
      // ignore
      e.printStackTrace();
    }
    
    return dmtn;
  }

  /**
   * Builds a fresh descriptor for bean class c and hangs its subtree under the root. The home and
   * remote interface names, and for entities the primary key class name, come from c's name
   * through Text.replace on "Bean". The descriptor is changed on the calling thread while node
   * creation is queued. c must implement EntityBean or SessionBean, since the descriptor is used
   * unconditionally further down.
   */
  public DefaultMutableTreeNode addBean(Class c) {
    Trace.method(c.getName());
    
    DeploymentDescriptor dd = null;
    DeploymentDescriptorNode dmtn = null;
    
    // Entity is tested first, so a class implementing both interfaces is treated as an entity
    // bean.
    if (javax.ejb.EntityBean.class.isAssignableFrom(c)) {
      Trace.trace("entity bean");
      dd = new EntityDescriptor();
      dd.setHomeInterfaceClassName(Text.replace(c.getName(), "Bean", "Home"));
      dd.setRemoteInterfaceClassName(Text.replace(c.getName(), "Bean", ""));
      dd.setEnterpriseBeanClassName(c.getName());
      // add node
      dmtn = new EntityDescriptorNode((EntityDescriptor) dd, this);
    }
    else if (javax.ejb.SessionBean.class.isAssignableFrom(c)) {
      Trace.trace("session bean");
      dd = new SessionDescriptor();
      dd.setHomeInterfaceClassName(Text.replace(c.getName(), "Bean", "Home"));
      dd.setRemoteInterfaceClassName(Text.replace(c.getName(), "Bean", ""));
      dd.setEnterpriseBeanClassName(c.getName());
      // add node
      dmtn = new SessionDescriptorNode((SessionDescriptor) dd, this);
    }
    // Final copies so the anonymous runnables can capture them; they stay null when c implements
    // neither bean interface.
    final DefaultMutableTreeNode dmtnFinal = dmtn;
    final DeploymentDescriptor ddFinal = dd;
    final MutableTreeNode root = (MutableTreeNode) getRoot();
    
    // force synchronization
    SwingUtilities.invokeLater(new Runnable() {
      // The bean node is attached to the root before any of its children, and the eight common
      // children are then appended in this order within the same runnable.
      public void run() {
        // bean node
        DeploymentBrowserModel.this.insertNodeInto(dmtnFinal, root, root.getChildCount());
        
        // home name
        DeploymentBrowserModel.this.insertNodeInto(
          new BeanHomeNameNode(ddFinal, DeploymentBrowserModel.this), 
          dmtnFinal, 
          dmtnFinal.getChildCount());
          
        // home
        DeploymentBrowserModel.this.insertNodeInto(
          new BeanHomeInterfaceNameNode(ddFinal, DeploymentBrowserModel.this), 
          dmtnFinal, 
          dmtnFinal.getChildCount());
        
        // remote
        DeploymentBrowserModel.this.insertNodeInto(
          new BeanRemoteInterfaceNameNode(ddFinal, DeploymentBrowserModel.this), 
          dmtnFinal, 
          dmtnFinal.getChildCount());
        
        // bean class
        DeploymentBrowserModel.this.insertNodeInto(
          new BeanClassNameNode(ddFinal, DeploymentBrowserModel.this), 
          dmtnFinal, 
          dmtnFinal.getChildCount());
      
        // identity
        DeploymentBrowserModel.this.insertNodeInto(
          new IdentityNode(ddFinal, DeploymentBrowserModel.this), 
          dmtnFinal, 
          dmtnFinal.getChildCount());
        
        // transaction attribute
        DeploymentBrowserModel.this.insertNodeInto(
          new TransactionAttributeNode(ddFinal, DeploymentBrowserModel.this), 
          dmtnFinal, 
          dmtnFinal.getChildCount());
        
        // transaction isolation
        DeploymentBrowserModel.this.insertNodeInto(
          new TransactionIsolationNode(ddFinal, DeploymentBrowserModel.this), 
          dmtnFinal, 
          dmtnFinal.getChildCount());
        
        // access control entries
        DeploymentBrowserModel.this.insertNodeInto(
          new AccessControlEntriesNode(ddFinal, DeploymentBrowserModel.this), 
          dmtnFinal, 
          dmtnFinal.getChildCount());
      }
    });
    
    // environment
    if (ddFinal instanceof EntityDescriptor) {
      // guess table name using remote interface name (strip package name)
      String remoteName = ddFinal.getRemoteInterfaceClassName().toLowerCase();
      // The table name is the lowercased remote interface name without its package. For example,
      // shop.Order becomes shop.order, whose last dot is at index 4, giving order. Of the four
      // properties seeded next, only databaseTable gets a derived value.
      String tableName;
      if (remoteName.lastIndexOf(".") == -1) {
        // no package
        tableName = remoteName;
      }
      else {
        // strip package
        tableName = remoteName.substring(remoteName.lastIndexOf(".") + 1);
      }
      // guessed values
      ddFinal.getEnvironmentProperties().put("databaseUser", "");
      ddFinal.getEnvironmentProperties().put("databasePassword", "");
      ddFinal.getEnvironmentProperties().put("databaseTable", tableName);
      ddFinal.getEnvironmentProperties().put("dataSourceName", "");
    }
    
    
    // Inserted at index 0, so the properties node comes before the eight children queued earlier;
    // the property entries, including the four just seeded, are then appended beneath it.
    final DeploymentEnvironmentPropertiesNode dn = new DeploymentEnvironmentPropertiesNode(ddFinal, this);
    // force synchronization
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        DeploymentBrowserModel.this.insertNodeInto(
          dn, dmtnFinal, 0);
      }
    });
    // As in addBean(dd), keys are collected now while values are read when each runnable runs.
    Enumeration enumeration = ddFinal.getEnvironmentProperties().keys();
    while (enumeration.hasMoreElements()) {
      final String key = (String) enumeration.nextElement();
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          DeploymentBrowserModel.this.insertNodeInto(
            new DeploymentEnvironmentPropertyNode(key, (String) ddFinal.getEnvironmentProperties().get(key), ddFinal, DeploymentBrowserModel.this), 
            dn, dn.getChildCount());
        }
      });
    }
        
    if (ddFinal instanceof EntityDescriptor) {
      // entity
      
      try {
        // The primary key class lookup runs on the calling thread, before any entity runnable
        // below executes. Its declared fields become the container-managed fields and its name
        // becomes the primary key class name.
        Trace.trace("finding PK");
    
        // find primary key
        String pkName = Text.replace(ddFinal.getEnterpriseBeanClassName(), "Bean", "PK");
        Trace.trace("pkName: " + pkName);
        // fields of the PK become the container managed fields
        Field[] fields = Class.forName(pkName).getDeclaredFields();
        ((EntityDescriptor) ddFinal).setContainerManagedFields(fields);
        // and the class name
        ((EntityDescriptor) ddFinal).setPrimaryKeyClassName(pkName);
      }
      catch (Exception e) {
        // If the class can't be loaded, neither value is set and only the stack trace is printed;
        // the entity nodes are still queued.
        e.printStackTrace();
      }
      
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        // Here reentrant is appended before the primary key, the reverse of the order in
        // addBean(dd).
        public void run() {
          // entity
          // reentrant
          DeploymentBrowserModel.this.insertNodeInto(
            new EntityReentrantNode((EntityDescriptor) ddFinal, DeploymentBrowserModel.this), 
            dmtnFinal, dmtnFinal.getChildCount());
            
          // primary key
          DeploymentBrowserModel.this.insertNodeInto(
            new PrimaryKeyClassNameNode((EntityDescriptor) ddFinal, DeploymentBrowserModel.this), 
            dmtnFinal, dmtnFinal.getChildCount());
        }
      });
      
      // fields
      final FieldHolderNode fieldHolder = new FieldHolderNode(this);
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        // The field holder goes to index 0, ahead of the properties node inserted at index 0
        // earlier.
        public void run() {
          // entity
          // fields
          DeploymentBrowserModel.this.insertNodeInto(
            fieldHolder, dmtnFinal, 0);
        }
      });
            
      // Fields come from c itself, and every public declared field is listed; unlike addBean(dd),
      // the fields taken from the primary key class are not excluded.
      final Field[] fields = c.getDeclaredFields();
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          for (int i = 0; i < fields.length; i ++) {
            if (Modifier.isPublic(fields[i].getModifiers())) {
              DeploymentBrowserModel.this.insertNodeInto(
                new FieldNode(fields[i], (EntityDescriptor) ddFinal, DeploymentBrowserModel.this), 
                fieldHolder, 
                fieldHolder.getChildCount());
            }
          }
        }
      });
            
    }
    else {
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        // For sessions, timeout is appended before state, the reverse of addBean(dd).
        public void run() {
          // session
          // timeout
          DeploymentBrowserModel.this.insertNodeInto(
            new SessionTimeoutNode((SessionDescriptor) ddFinal, DeploymentBrowserModel.this), 
            dmtnFinal, 
            dmtnFinal.getChildCount());
        
          // state
          DeploymentBrowserModel.this.insertNodeInto(
            new SessionStateManagementNode((SessionDescriptor) ddFinal, DeploymentBrowserModel.this), 
            dmtnFinal, 
            dmtnFinal.getChildCount());
        }
      });
    
    }
    
    // methods
    final MethodHolderNode mh = new MethodHolderNode();
    // force synchronization
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // This is the last index-0 insertion. An entity bean node therefore ends up ordered
        // methods, fields, environment, the eight common nodes, reentrant, primary key. A session
        // bean node ends up ordered methods, environment, the eight common nodes, timeout, state.
        DeploymentBrowserModel.this.insertNodeInto(
          mh, 
          dmtnFinal, 
          0);
      }
    });
        
    try {
      // Every declared remote method is listed, with no exclusion list.
      final Method[] methods = Class.forName(ddFinal.getRemoteInterfaceClassName()).getDeclaredMethods();
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          for (int i = 0; i < methods.length; i ++) {
            DefaultMutableTreeNode node = new MethodNode(methods[i]);
            // mh is still empty when this runs, so inserting at index i appends in array order.
            DeploymentBrowserModel.this.insertNodeInto(
              node, 
              mh, 
              i);
            DeploymentBrowserModel.this.insertNodeInto(
              new IdentityNode(ddFinal, methods[i], DeploymentBrowserModel.this), 
              node, 
              node.getChildCount());
            // Per-method children here are identity, isolation, attribute, access control, with
            // isolation before attribute, unlike addBean(dd).
            DeploymentBrowserModel.this.insertNodeInto(
              new TransactionIsolationNode(ddFinal, methods[i], DeploymentBrowserModel.this), 
              node, 
              node.getChildCount());
            DeploymentBrowserModel.this.insertNodeInto(
              new TransactionAttributeNode(ddFinal, methods[i], DeploymentBrowserModel.this), 
              node, 
              node.getChildCount());
            DeploymentBrowserModel.this.insertNodeInto(
              new AccessControlEntriesNode(ddFinal, methods[i], DeploymentBrowserModel.this), 
              node, 
              node.getChildCount());
          }
        }
      });
    }
    catch (Exception e) {
      // A remote interface that can't be loaded leaves the method holder without remote methods.
      e.printStackTrace();
      // ignore
    }
    
    try {
      final Method[] methods = Class.forName(ddFinal.getHomeInterfaceClassName()).getDeclaredMethods();
      // force synchronization
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          for (int i = 0; i < methods.length; i ++) {
            DefaultMutableTreeNode node = new MethodNode(methods[i]);
            // Home method i goes to index i, in front of the remote methods. For example, remote
            // r0 and r1 followed by home h0 and h1 leave the holder ordered h0, h1, r0, r1.
            DeploymentBrowserModel.this.insertNodeInto(
              node, 
              mh, 
              i);
            DeploymentBrowserModel.this.insertNodeInto(
              new IdentityNode(ddFinal, methods[i], DeploymentBrowserModel.this), 
              node, 
              node.getChildCount());
            DeploymentBrowserModel.this.insertNodeInto(
              new TransactionIsolationNode(ddFinal, methods[i], DeploymentBrowserModel.this), 
              node, 
              node.getChildCount());
            DeploymentBrowserModel.this.insertNodeInto(
              new TransactionAttributeNode(ddFinal, methods[i], DeploymentBrowserModel.this), 
              node, 
              node.getChildCount());
            DeploymentBrowserModel.this.insertNodeInto(
              new AccessControlEntriesNode(ddFinal, methods[i], DeploymentBrowserModel.this), 
              node, 
              node.getChildCount());
          }
        }
      });
    }
    catch (Exception e) {
      e.printStackTrace();
      // ignore
    }

    // Returned before its queued children exist.
    return dmtnFinal;
  }

  /**
   * Creates a JarNode for jarName and queues its append at the end of the root's children; the
   * returned node can be passed as the jar argument of addBean(dd, jar).
   */
  public DefaultMutableTreeNode addJar(String jarName) {
    final JarNode dmtn = new JarNode(jarName, this);
    
    final MutableTreeNode root = (MutableTreeNode) getRoot();
    // force synchronization
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        DeploymentBrowserModel.this.insertNodeInto(dmtn, root, root.getChildCount());
      }
    });
    
    return dmtn;
  }
}
