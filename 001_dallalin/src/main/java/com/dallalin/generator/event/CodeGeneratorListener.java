/*
 * Listener told of code generator warnings and errors.
 */
package com.dallalin.generator.event;

import java.util.EventListener;

public interface CodeGeneratorListener extends EventListener
{
	public void warning (CodeGeneratorEvent ce);

	public void error (CodeGeneratorEvent ce);
}
