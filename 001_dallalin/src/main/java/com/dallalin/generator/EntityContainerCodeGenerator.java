/*
 * Generates the Java source of an entity bean's container: a home class with create, finder and
 * remove methods, a remote class with remove and business methods, the bean subclass's constructor
 * and context hooks, and a context class. Every method writes through a SourceCodeStyler, so the
 * opening and closing block calls must pair up exactly. Each generated method body opens a try and
 * leaves catchExceptions to finish it. Business methods get their bean instance through getBean,
 * which picks a getBeanTX_* emitter by transaction attribute. Container-managed persistence code
 * comes from the persistence helper of the vendor configuration.
 */
package com.dallalin.generator;

import com.dallalin.VendorConfiguration;
import com.dallalin.generator.helpers.HelperException;
import com.dallalin.generator.helpers.PersistenceCodeHelper;
import com.dallalin.io.SourceCodeStyler;
import com.dallalin.msg.Errors;
import com.dallalin.util.NotImplementedException;
import com.dallalin.util.ToolsException;
import com.dallalin.util.Trace;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.EntityDescriptor;

public class EntityContainerCodeGenerator extends AbstractEJBCodeGenerator {

	/**
	 * The descriptor held with its entity type, so the primary key class and remote interface
	 * names can be read. The superclass receives the same object.
	 */
	protected EntityDescriptor ed;
	/**
	 * Emits the container-managed persistence steps: connection, create, find by key, pre-load and
	 * pre-store. It is only called where dr reports container-managed persistence.
	 */
	protected PersistenceCodeHelper cmpHelper;

	public EntityContainerCodeGenerator(VendorConfiguration vc,EntityDescriptor ed,String file)
		throws ToolsException {
		super(vc,ed,file);
		this.ed=ed;
		// Fetched once here. Bean-managed entities never call it, because every use is inside an
		// isContainerManaged() branch.
		cmpHelper=vc.getPersistenceCodeHelper();
		}

	public void codeHomeDeclaration(SourceCodeStyler writer,DescriptorReflector reflector) throws ToolsException {
		Trace.method();
		writer.ib(new StringBuffer("public class ").append(vc.getHomeContainerClassName(dd))
			.append(" extends AbstractEntityHome implements ")
			.append(dd.getHomeInterfaceClassName()).toString()
			);
		writer.pp();
		}

	public void codeHomeConstructor(SourceCodeStyler writer,DescriptorReflector reflector) throws ToolsException {
		Trace.method();
		writer.ib(new StringBuffer("public ").append(vc.getHomeContainerClassName(dd))
			.append("(javax.naming.Name name) throws RemoteException").toString());
		// The emitted super call passes the generated home, remote and bean classes, the primary
		// key class and the generated context class, in that order, followed by 60 and the JNDI
		// name.
		writer.stmt(
			new StringBuffer("super(").append(vc.getHomeContainerClassName(dd)).append(".class,")
										.append(vc.getRemoteContainerClassName(dd)).append(".class,")
										.append(vc.getEnterpriseBeanContainerClassName(dd)).append(".class,")
										.append(ed.getPrimaryKeyClassName()).append(".class,")
										.append(vc.getContextClassName(dd)).append(".class,")
										.append("60,")
										.append("name)").toString());
		// The vendor's statements follow the emitted super call, because Java requires super(...)
		// to be a constructor's first statement.
		vc.codeHomeConstructor(writer,reflector);
		writer.obp();
		}

	/**
	 * Emits one home method chosen by its special type. Metadata methods emit nothing. An unknown
	 * type is reported as BAD_HOME_METHOD through error instead of being thrown here.
	 */
	public void codeHomeMethod(SourceCodeStyler writer,MethodReflector reflector) throws ToolsException {
		Trace.method(new StringBuffer("w,").append(reflector.getMethodName()).toString());
		switch (reflector.getSpecialType()) {
			case MethodReflector.EJBHOME_METADATA: {
				Trace.trace("EJBHOME_METADATA");
				break;
				}
			case MethodReflector.EJBHOME_CREATE: {
				Trace.trace("EJBHOME_CREATE");
				writer.ib(reflector.toDeclaration());
				vc.getTracingCodeHelper().startMethod(writer,reflector);

				anteTX(writer,reflector);
				
				// The instance comes from the home's getBean() and is null-checked before the
				// bean's create is called on it.
				writer.decl(vc.getEnterpriseBeanContainerClassName(ed),"bi",new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")getBean()").toString());
				GeneratorUtilities.codeIsNotNull(writer,"bi");
				// The bean's create and the insert run in the try, so that the finally ends the
				// transaction and returns the connection, taken before it, on every path.
				if (dr.isContainerManaged()) {
					cmpHelper.codeEstablishConnection(writer,reflector);
					}
				writer.tryb();

				if (dr.isContainerManaged()) {
					// With container-managed persistence the bean's create result is not kept, and
					// the helper writes the insert. The statements after it use pk, so the
					// helper's output must leave pk declared.
					writer.stmt(new StringBuffer("bi.").append(reflector.getBeanMethodName()).append(reflector.getInvocationParenthesis()).toString());
					cmpHelper.codeCreateBean(writer,reflector,"bi","pk");
				}
				else {
					// With bean-managed persistence the bean's own create method returns the
					// primary key.
					writer.decl(ed.getPrimaryKeyClassName(),"pk",new StringBuffer("bi.").append(reflector.getBeanMethodName()).append(reflector.getInvocationParenthesis()).toString());
				}
				// The remote object is built on pk and linked into the bean's context before
				// ejbPostCreate, so the bean can read its key and remote object there.
				writer.decl(vc.getRemoteContainerClassName(ed),"remote",
					new StringBuffer("new ").append(vc.getRemoteContainerClassName(ed)).append("(this, pk)").toString());
				writer.stmt("fireNewRemoteObject((com.dallalin.management.RemoteObject)remote)");
				writer.stmt("bi.ctx.setPrimaryKey(pk)");
				writer.assign("bi.ctx.remote","remote");

				// ejbPostCreate receives the same arguments as the create call, through the same
				// invocation parenthesis.
				writer.stmt(new StringBuffer("bi.ejbPostCreate").append(reflector.getInvocationParenthesis()).toString());
				
				// transaction interceptors
				if (reflector.getTransactionAttribute()==ControlDescriptor.TX_BEAN_MANAGED) {
					// For a bean-managed transaction, tx is taken from the bean's context, so the
					// transactional steps below use the bean's own transaction.
					writer.assign("tx","bi.ctx.tx");
					}
				// A transactional create ties the new object to "tx". A non-transactional create
				// maps it directly and puts it in the object cache. When the method may run either
				// way, both are emitted as the two branches of "if (tx!=null)", and
				// the ob() after them closes that else.
				if (!reflector.notTransactional()) {
					if (reflector.sometimesTransactional()) writer.ifb("tx!=null");
					writer.stmt("txProposeObject(tx,pk,remote)");
					writer.stmt("remote.map(bi,tx)");
					if (reflector.sometimesTransactional()) writer.elseb();
					}
				if (!reflector.alwaysTransactional()) {
					writer.stmt("remote.map(bi)");
					writer.stmt("cache(remote,pk)");
					}
				if (reflector.sometimesTransactional()) writer.ob();
				
				// The return is inside the try, so the cleanup emitted by catchExceptions still
				// runs on success.
				writer.stmt("return remote");
				catchExceptions(writer,reflector);
				writer.obp(); // end method

				break;
			}
			case MethodReflector.EJBHOME_FINDER: {
				Trace.trace("EJBHOME_FINDER");
				writer.ib(reflector.toDeclaration());
								vc.getTracingCodeHelper().startMethod(writer,reflector);
				anteTX(writer,reflector);
				
				// Unlike create, this instance is not null-checked. It only runs the finder query
				// and is returned to the pool afterwards.
				writer.decl(vc.getEnterpriseBeanContainerClassName(ed),"bi",new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")getBean()").toString());
				if (dr.isContainerManaged()) {
					cmpHelper.codeEstablishConnection(writer,reflector);
				}
				
				writer.tryb();

				if (dr.isContainerManaged()) {
					// Container-managed entities get only findByPrimaryKey. Any other finder stops
					// generation with CMP_UNSUPPORTED_FINDER.
					if (!reflector.getMethod().getName().equals("findByPrimaryKey")) {
						throw new ToolsException(Errors.CMP_UNSUPPORTED_FINDER);
						}
					// pk starts as null, and the helper emits the lookup that sets it from the
					// first method parameter.
					writer.decl(ed.getPrimaryKeyClassName(),"pk","null");
					cmpHelper.codeFindBeanBPK(writer,reflector,"bi","pk",vc.getMethodParameterIdentifier(0));
					}
				else {
					if (reflector.isCollectionFinder()) {
						writer.decl("java.util.Enumeration","en",new StringBuffer("bi.").append(reflector.getBeanMethodName()).append(reflector.getInvocationParenthesis()).toString());
						// An empty result is raised as ObjectNotFoundException rather than
						// returned as an empty enumeration.
						writer.stmt("if (!en.hasMoreElements()) throw new ObjectNotFoundException()");
						}
					else {
						writer.decl(ed.getPrimaryKeyClassName(),"pk",new StringBuffer("bi.").append(reflector.getBeanMethodName()).append(reflector.getInvocationParenthesis()).toString());
						}
					}

				// The instance is no longer needed once the keys are known, so it goes back to the
				// home's available pool before remote objects are resolved.
				writer.stmt("available.push(bi)");

				// A collection finder wraps the lookup below in a while loop over the keys. The
				// loop is closed further down only in that case, so the braces balance for both
				// finder kinds.
				if (reflector.isCollectionFinder()) {
					writer.decl("java.util.Vector","result","new java.util.Vector()");
					writer.whileb("en.hasMoreElements()");
					writer.decl(ed.getPrimaryKeyClassName(),"pk",
						new StringBuffer("(").append(ed.getPrimaryKeyClassName()).append(")en.nextElement();").toString());
					}
				// Each key is looked up first in the current transaction's created objects, then
				// in objectCache, and only then built as a new remote object, which is put in the
				// cache. Repeated finds of one key therefore give the same remote object while it
				// stays cached.
				writer.decl(ed.getRemoteInterfaceClassName(),"o","null");
				
				// transactional cache				
				if (!reflector.notTransactional()) {
					// A method that is only sometimes transactional guards this lookup with
					// tx!=null. An always-transactional method runs it unguarded.
					if (reflector.sometimesTransactional()) writer.ifb("tx!=null");
					writer.decl("java.util.Hashtable","ht","(java.util.Hashtable)txCreatedObjects.get(tx)");
					writer.ifb("ht!=null");
					writer.assign("o",new StringBuffer("(").append(ed.getRemoteInterfaceClassName()).append(")ht.get(pk)").toString());
					writer.ob();
					if (reflector.sometimesTransactional()) writer.ob();
					}
								
				writer.ifb("o==null");
				writer.assign("o",new StringBuffer("(").append(ed.getRemoteInterfaceClassName()).append(")objectCache.get(pk)").toString());
				writer.ifb("o==null");
				writer.assign("o",new StringBuffer("new ").append(vc.getRemoteContainerClassName(dd)).append("(this,pk)").toString());
				writer.stmt("fireNewRemoteObject((com.dallalin.management.RemoteObject)o)");
				writer.stmt("objectCache.put(pk,o)");
				writer.ob();
				writer.ob();
				if (reflector.isCollectionFinder()) {
					writer.stmt("result.addElement(o)");
					// Closes the while loop opened for collection finders, after each remote
					// object has been added to result.
					writer.ob(); // while
					writer.stmt("return new SerializableEnumerator(result)");
					}
				else {
					writer.stmt("return o");
					}
				catchExceptions(writer,reflector);
				writer.obp(); // end method

				break;
				}
			case MethodReflector.EJBHOME_REMOVE_OBJECT: {
				Trace.trace("EJBHOME_REMOVE_OBJECT");
				writer.ib(reflector.toDeclaration());
								vc.getTracingCodeHelper().startMethod(writer,reflector);
				anteTX(writer,reflector);
				
				// Both remove variants emit the same body. Java overload resolution on the
				// parameter's declared type picks which super.remove runs: by key or by handle.
				codeSuperRemove(writer,reflector,new StringBuffer("super.remove(").append(vc.getMethodParameterIdentifier(0)).append(")").toString());
				writer.obp(); // end remove
				break;
				}
			case MethodReflector.EJBHOME_REMOVE_HANDLE: {
				Trace.trace("EJBHOME_REMOVE_HANDLE");
				writer.ib(reflector.toDeclaration());
				vc.getTracingCodeHelper().startMethod(writer,reflector);
				anteTX(writer,reflector);
				codeSuperRemove(writer,reflector,new StringBuffer("super.remove(").append(vc.getMethodParameterIdentifier(0)).append(")").toString());
				writer.obp(); // end remove
				break;
				}
			default: {
				error(new ToolsException(Errors.BAD_HOME_METHOD,reflector.getMethod()));
				}
		}}

	/**
	 * The abstract home and remote do the removal. Around it, a transaction that the prologue
	 * began is committed, or marked for rollback on a runtime exception, as in the other methods;
	 * container-managed beans have their connection closed there too.
	 */
	private void codeSuperRemove(SourceCodeStyler writer,MethodReflector reflector,String call) throws ToolsException {
		if (dr.isContainerManaged()) {
			cmpHelper.codeEstablishConnection(writer,reflector);
			}
		writer.tryb();
		writer.stmt(call);
		catchExceptions(writer,reflector);
		}

	/**
	 * Emits the remote class header. Like the home header, its block stays open for the members
	 * that follow.
	 */
	public void codeRemoteDeclaration(SourceCodeStyler writer,DescriptorReflector reflector) throws ToolsException {
		Trace.method();
		writer.ib(new StringBuffer("public class ")
			.append(vc.getRemoteContainerClassName(dd))
			.append(" extends AbstractEntityRemote implements ")
			.append(dd.getRemoteInterfaceClassName()).toString());
		writer.pp();
		}

	public void codeRemoteConstructor(SourceCodeStyler writer,DescriptorReflector reflector) throws ToolsException {
		Trace.method();
		writer.ib(new StringBuffer("public ").append(vc.getRemoteContainerClassName(dd))
			.append("(AbstractEntityHome hm, ")
			.append(ed.getPrimaryKeyClassName()).append(" pk) throws RemoteException").toString());
		writer.stmt("super(hm,pk)");
		// Tracing receives a source expression, hm+","+pk, which is evaluated in the generated
		// constructor after super(hm,pk).
		vc.getTracingCodeHelper().startMethod(writer,"hm+\",\"+pk");
		writer.obp();
		}

	public void codeRemoteMethod(SourceCodeStyler writer,MethodReflector reflector) throws ToolsException {
		Trace.method();
		switch (reflector.getSpecialType()) {
			case MethodReflector.EJBOBJECT_REMOVE: {
				writer.ib(reflector.toDeclaration());
				vc.getTracingCodeHelper().startMethod(writer,reflector);
				// The removed check comes before anteTX, so a call on a removed object fails
				// before any transaction work is emitted.
				writer.stmt("if (removed) throw new com.dallalin.container.ObjectRemovedException(\"Object has been removed\")");
				anteTX(writer,reflector);
				codeSuperRemove(writer,reflector,"super.remove()");
				writer.obp(); // end method
				break;
				}
			case MethodReflector.BUSINESS_METHOD: {
				writer.ib(reflector.toDeclaration());
				vc.getTracingCodeHelper().startMethod(writer,reflector);
				writer.stmt("if (removed) throw new com.dallalin.container.ObjectRemovedException(\"Object has been removed\")");
				anteTX(writer,reflector);
				
				// bi is declared outside the try, with null as its start value, and assigned
				// inside it by getBean.
				writer.decl(vc.getEnterpriseBeanContainerClassName(ed),"bi","null");
				if (dr.isContainerManaged()) {
					cmpHelper.codeEstablishConnection(writer,reflector);
					}
				// result is declared with no initial value. Every path that reaches "return
				// result" assigns it first.
				if (!reflector.returnsVoid()) writer.stmt(new StringBuffer(String.valueOf(reflector.getReturnTypeString())).append(" result").toString());
				// the instance is got inside the try, so a failed load also ends the transaction
				// and closes the connection
				writer.tryb();
				getBean(writer,reflector,"bi");
				// the bean stores through this call's connection: in a transaction, the transaction's
				if (dr.isContainerManaged()) {
					cmpHelper.codePreStore(writer,reflector,"bi");
					}
							
				// The bean method is called with the same name and arguments as the remote method.
				String call=new StringBuffer("bi.").append(reflector.getMethodName()).append(reflector.getInvocationParenthesis()).toString();
				if (reflector.returnsVoid()) writer.stmt(call);
				else { writer.assign("result",call); }

				// transaction: an instance bound to one is stored and pooled by its synchronization
				if (!reflector.alwaysTransactional()) {
					// A method that may run in the client's transaction stores and pools the
					// instance only when clientTx is null. A method that is never transactional
					// does this unconditionally.
					if (reflector.sometimesExecutesInClientTx()) writer.ifb("clientTx==null");
				
					if (dr.isContainerManaged()) {
						// Container-managed beans are stored through __ejbStore; bean-managed
						// beans through their own ejbStore.
						writer.stmt("bi.__ejbStore()");
						} 
					else writer.stmt("bi.ejbStore()");
					// The stored instance goes onto readyInstances, so the next lookup can take it
					// without activating or loading it again.
					writer.stmt("readyInstances.push(bi)");

					if (reflector.sometimesExecutesInClientTx()) writer.ob();
					}
				
				if (!reflector.returnsVoid()) writer.stmt("return result");
				catchExceptions(writer,reflector);
				writer.obp(); // end method
				break;
				}
			default: break;
		}}

	/**
	 * Emits the bean container's no-argument constructor, whose body comes entirely from the
	 * vendor configuration.
	 */
	public void codeBeanConstructor(SourceCodeStyler writer,DescriptorReflector reflector) throws ToolsException {
		Trace.method();
		writer.ib(new StringBuffer("public ").append(vc.getEnterpriseBeanContainerClassName(dd))
				  .append("() throws RemoteException").toString());
		vc.codeBeanConstructor(writer,reflector);
		writer.obp();
		}

	public void codeBeanClassEnd(SourceCodeStyler writer,DescriptorReflector reflector) throws ToolsException {
		// setEntityContext, unsetEntityContext
		Trace.method();
		// The emitted setEntityContext takes the generated context type and keeps it in this.ctx.
		// Create later reads it as bi.ctx.
		writer.ib(new StringBuffer("public void setEntityContext(").append(vc.getContextClassName(dd)).append(" ctx) throws java.rmi.RemoteException").toString());
		writer.stmt("super.setEntityContext(ctx)");
		writer.assign("this.ctx","ctx");
		writer.ob();
		writer.pp();
		
		// RemoteException is declared only if the bean's public unsetEntityContext declares some
		// exception. Example: a method that throws nothing, or no such method at all (the empty
		// array is kept), gives no throws clause.
		Class[] exceptions=new Class[0];
		try {
			java.lang.reflect.Method m=reflector.getBeanClass().getMethod("unsetEntityContext");
			exceptions=m.getExceptionTypes();
			}
		catch (NoSuchMethodException e) {}
			
		writer.ib(new StringBuffer("public void unsetEntityContext()")
			.append(exceptions.length>0?" throws java.rmi.RemoteException":"").toString()
			);
		writer.stmt("super.unsetEntityContext()");
		writer.assign("this.ctx","null");
		writer.ob();
		writer.pp();

		// The superclass emits the rest of the bean class after these two methods.
		super.codeBeanClassEnd(writer,reflector);
		}
	
	public void codeContext(SourceCodeStyler writer,DescriptorReflector reflector) throws ToolsException {
		Trace.method();
			
		// Emits the whole context class, opened and closed here: the remote field set by create
		// and activation, fields for the environment properties, a no-argument constructor, and
		// getEnvironment.
		writer.ib(new StringBuffer("public class ").append(vc.getContextClassName(dd))
			.append(" extends AbstractEntityContext").toString());
		writer.pp();
		// fields
		writer.decl(ed.getRemoteInterfaceClassName(),"remote");
		vc.getSystemCodeHelper().codeContextFields(writer,dd.getEnvironmentProperties());
		writer.ib(new StringBuffer("public ").append(vc.getContextClassName(dd)).append("()").toString());
		writer.obp();
		// getEnvironment method
		writer.ib("public java.util.Properties getEnvironment()");
		vc.getSystemCodeHelper().codeContextGetEnvironmentMethod(writer);
		writer.obp();
		
		writer.obp();
		}

	/**
	 * Readies a new or pooled instance for this remote object. The generated code refers to this,
	 * home and getPrimaryKey(), so it belongs inside a remote-class method. The context, carrying
	 * the bean, home, key and this remote object, is set before ejbActivate and the load, so the
	 * load can read the key.
	 */
	private void codeBeanContextActivateLoad(SourceCodeStyler writer,MethodReflector reflector,String beanName) throws ToolsException {
		writer.decl(vc.getContextClassName(ed),"ctx",new StringBuffer("new ").append(vc.getContextClassName(ed)).append("()").toString());
			writer.stmt(new StringBuffer("ctx.setEntityBean(").append(beanName).append(")").toString());
			writer.stmt("ctx.setEJBHome(home)");
			writer.stmt("ctx.setPrimaryKey(getPrimaryKey())");
			writer.assign("ctx.remote","this");
			writer.stmt(new StringBuffer(String.valueOf(beanName)).append(".setEntityContext(ctx)").toString());
			writer.stmt(new StringBuffer(String.valueOf(beanName)).append(".ejbActivate()").toString());
			if (dr.isContainerManaged()) {
				// For container-managed beans, the helper's pre-load step comes before __ejbLoad.
				cmpHelper.codePreLoad(writer,reflector,beanName);
				writer.stmt(new StringBuffer(String.valueOf(beanName)).append(".__ejbLoad()").toString());
				}
			else writer.stmt(new StringBuffer(String.valueOf(beanName)).append(".ejbLoad()").toString());
		}

	/**
	 * Binds the bean to the transaction in txInstances, then registers an EntitySynchronization
	 * with the transaction's coordinator through the CORBA CosTransactions interface. Each of the
	 * three registration failures is only logged, and the txInstances binding stays either way.
	 */
	private void codeRegisterSynchronization(SourceCodeStyler writer,MethodReflector reflector,String beanName,String txName,String homeName) throws HelperException {
		writer.stmt(new StringBuffer("txInstances.put(").append(txName).append(",").append(beanName).append(")").toString());
		writer.decl("com.dallalin.container.EntitySynchronization","sync",new StringBuffer("new com.dallalin.container.EntitySynchronization(this,").append(txName)
			.append(",").append(beanName)
			.append(",").append(homeName).append(")").toString());
		writer.tryb();
		writer.stmt(new StringBuffer(txName).append(".get_coordinator().register_synchronization(sync)").toString());
		writer.catchb("org.omg.CosTransactions.Unavailable unavailable");
		vc.getTracingCodeHelper().info(writer,"failed to register entity synchronization");
		writer.catchb("org.omg.CosTransactions.Inactive inactive");
		vc.getTracingCodeHelper().info(writer,"failed to register entity synchronization");
		writer.catchb("org.omg.CosTransactions.SynchronizationUnavailable synchro");
		vc.getTracingCodeHelper().info(writer,"failed to register entity synchronization");
		writer.ob();
		}
	
	public void getBeanTX_SUPPORTS(SourceCodeStyler writer,MethodReflector reflector,String beanName) throws ToolsException {
		// Without a client transaction this is the same lookup as NOT_SUPPORTED: a ready instance,
		// else a pooled one, else a new one. With a client transaction it first looks for the bean
		// already bound to that transaction, else binds one found the same way.
		writer.ifb("clientTx==null");
		vc.getTracingCodeHelper().info(writer,"no transaction");
		writer.ifb("readyInstances.isEmpty()");
		vc.getTracingCodeHelper().info(writer,"no ready instances");
		writer.ifb("home.available.isEmpty()");
		vc.getTracingCodeHelper().info(writer,"no available beans");
		writer.tryb();
		writer.assign(beanName,
			new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")")
								 .append(vc.getEnterpriseBeanContainerClassName(ed)).append(".class.newInstance()").toString());
		writer.catchb("InstantiationException instantiation");
		writer.stmt("throw new java.rmi.RemoteException(\"cannot instantiate bean\",instantiation)");
		writer.catchb("IllegalAccessException access");
		writer.stmt("throw new java.rmi.RemoteException(\"illegal access while instantiating bean\",access)");
		writer.ob();
		writer.elseb();
		vc.getTracingCodeHelper().info(writer,"an unpatched bean is available from home");
		writer.assign(beanName,new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")home.available.pop()").toString());
		writer.ob();
		codeBeanContextActivateLoad(writer,reflector,beanName);
		// Client-transaction branch: first look for an instance already bound to clientTx.
		writer.elseb();
		vc.getTracingCodeHelper().info(writer,"ready instances are available");
		writer.assign(beanName,new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")readyInstances.pop()").toString());
		writer.ob();
		writer.elseb();
		vc.getTracingCodeHelper().info(writer,"client tx");
		writer.assign(beanName,new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")txInstances.get(clientTx)").toString());
		// Not yet bound: take an instance in the same order as above, then bind it to clientTx so
		// the synchronization handles it.
		writer.ifb(new StringBuffer(String.valueOf(beanName)).append("==null").toString());
		writer.ifb("readyInstances.isEmpty()");
		vc.getTracingCodeHelper().info(writer,"no ready instances are available");
		writer.ifb("home.available.isEmpty()");
		vc.getTracingCodeHelper().info(writer,"no beans are available in the home");
		writer.tryb();
		writer.assign(beanName,new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")")
											.append(vc.getEnterpriseBeanContainerClassName(ed)).append(".class.newInstance()").toString());
		writer.catchb("InstantiationException instantiation");
		writer.stmt("throw new java.rmi.RemoteException(\"cannot instantiate bean\",instantiation)");
		writer.catchb("IllegalAccessException access");
		writer.stmt("throw new java.rmi.RemoteException(\"illegal access while instantiating bean\",access)");
		writer.ob();
		writer.elseb();
		vc.getTracingCodeHelper().info(writer,"an unpatched bean is available from home");
		writer.assign(beanName,new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")home.available.pop()").toString());
		writer.ob();
		codeBeanContextActivateLoad(writer,reflector,beanName);
		writer.elseb();
		vc.getTracingCodeHelper().info(writer,"ready instances are available");
		writer.assign(beanName,new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")readyInstances.pop()").toString());
		writer.ob();
		codeRegisterSynchronization(writer,reflector,beanName,"clientTx","home");
		writer.elseb();
		vc.getTracingCodeHelper().info(writer,"found bean in tx instances");
		// These two calls close the bean==null test and the else of the outer clientTx==null test.
		writer.ob();
		writer.ob();
		}
	/**
	 * MANDATORY emits the same lookup as REQUIRED, keyed by tx.
	 */
	public void getBeanTX_MANDATORY(SourceCodeStyler writer,MethodReflector reflector,String beanName) throws ToolsException {
		getBeanTX_REQUIRED(writer,reflector,beanName);
		}
	/**
	 * REQUIRES_NEW also emits the REQUIRED lookup, keyed by tx.
	 */
	public void getBeanTX_REQUIRES_NEW(SourceCodeStyler writer,MethodReflector reflector,String beanName) throws ToolsException {
		getBeanTX_REQUIRED(writer,reflector,beanName);
		}
	/**
	 * Bean-managed methods look up instances as SUPPORTS does, keyed by clientTx.
	 */
	public void getBeanTX_BEAN_MANAGED(SourceCodeStyler writer,MethodReflector reflector,String beanName) throws ToolsException {
		getBeanTX_SUPPORTS(writer,reflector,beanName);
		}
	/**
	 * Takes a ready instance first, which needs no activation. Otherwise it pops one from the
	 * home's available pool or creates one with newInstance, and only these last two are activated
	 * and loaded. Instantiation failures are rethrown as RemoteException with the cause attached.
	 */
	public void getBeanTX_NOT_SUPPORTED(SourceCodeStyler writer,MethodReflector reflector,String beanName) throws ToolsException {
		writer.ifb("readyInstances.isEmpty()");
		vc.getTracingCodeHelper().info(writer,"no ready instances");
		writer.ifb("home.available.isEmpty()");
		vc.getTracingCodeHelper().info(writer,"no available beans");
		writer.tryb();
		writer.assign(beanName,
			new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")")
								 .append(vc.getEnterpriseBeanContainerClassName(ed)).append(".class.newInstance()").toString());
		writer.catchb("InstantiationException instantiation");
		writer.stmt("throw new java.rmi.RemoteException(\"cannot instantiate bean\",instantiation)");
		writer.catchb("IllegalAccessException access");
		writer.stmt("throw new java.rmi.RemoteException(\"illegal access while instantiating bean\",access)");
		writer.ob();
		writer.elseb();
		vc.getTracingCodeHelper().info(writer,"an unpatched bean is available from home");
		writer.assign(beanName,new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")home.available.pop()").toString());
		writer.ob();
		codeBeanContextActivateLoad(writer,reflector,beanName);
		writer.elseb();
		vc.getTracingCodeHelper().info(writer,"ready instances are available");
		writer.assign(beanName,new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")readyInstances.pop()").toString());
		writer.ob();
		}
	public void getBeanTX_REQUIRED(SourceCodeStyler writer,MethodReflector reflector,String beanName) throws ToolsException {
		// Reuses the bean already bound to the transaction the method runs in. Otherwise a pooled
		// or new instance is activated and loaded, or a ready one taken, and bound to the
		// transaction, so its synchronization stores it and gives it back when the transaction ends.
		writer.assign(beanName,new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")txInstances.get(tx)").toString());
		writer.ifb(new StringBuffer(String.valueOf(beanName)).append("==null").toString());
		vc.getTracingCodeHelper().info(writer, new StringBuffer(String.valueOf(beanName)).append("==null").toString());
		writer.ifb("readyInstances.isEmpty()");
		vc.getTracingCodeHelper().info(writer,"there are no ready instances available");
		writer.ifb("home.available.isEmpty()");
		vc.getTracingCodeHelper().info(writer,"there are no available instances in the home");
		writer.tryb();
		writer.assign(beanName,new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")")
											.append(vc.getEnterpriseBeanContainerClassName(ed)).append(".class.newInstance()").toString());
		writer.catchb("InstantiationException instantiation");
		writer.stmt("throw new java.rmi.RemoteException(\"cannot instantiate bean\",instantiation)");
		writer.catchb("IllegalAccessException illegal");
		writer.stmt("throw new java.rmi.RemoteException(\"illegal access while instantiating bean\",illegal)");
		writer.ob();
		writer.elseb();
		vc.getTracingCodeHelper().info(writer,"an instance is available from the home");
		writer.assign(beanName,new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")home.available.pop()").toString());
		writer.ob();
		codeBeanContextActivateLoad(writer,reflector,beanName);
		writer.elseb();
		vc.getTracingCodeHelper().info(writer,"a ready instance is available");
		writer.assign(beanName,
			new StringBuffer("(").append(vc.getEnterpriseBeanContainerClassName(ed)).append(")readyInstances.pop();").toString()
			);
		writer.ob();
		// Only an instance that was not already bound reaches this point, so each bean is
		// registered with a transaction once.
		codeRegisterSynchronization(writer,reflector,beanName,"tx","home");
		writer.elseb();
		vc.getTracingCodeHelper().info(writer,"bi!=null");
		writer.ob(); // closes the starting if (beanName==null)
		}
		
	/**
	 * Picks the instance lookup for the method's transaction attribute. Any other attribute stops
	 * generation with NotImplementedException.
	 */
	public void getBean(SourceCodeStyler writer,MethodReflector reflector,String beanName) throws ToolsException {
		// dispatch on the method's transaction attribute
		switch (reflector.getTransactionAttribute()) {
			case ControlDescriptor.TX_NOT_SUPPORTED: { getBeanTX_NOT_SUPPORTED(writer,reflector,beanName); break; }
			case ControlDescriptor.TX_BEAN_MANAGED: { getBeanTX_BEAN_MANAGED(writer,reflector,beanName); break; }
			case ControlDescriptor.TX_REQUIRED: { getBeanTX_REQUIRED(writer,reflector,beanName); break; }
			case ControlDescriptor.TX_SUPPORTS: { getBeanTX_SUPPORTS(writer,reflector,beanName); break; }
			case ControlDescriptor.TX_REQUIRES_NEW: { getBeanTX_REQUIRES_NEW(writer,reflector,beanName); break; }
			case ControlDescriptor.TX_MANDATORY: { getBeanTX_MANDATORY(writer,reflector,beanName); break; }
			default: throw new NotImplementedException();
			}
		}
	}
