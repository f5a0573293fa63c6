/*
 * Callbacks in before and after pairs for each generator phase: deploying, compiling,
 * implementingComms/implementedComms, and generating a component.
 */
package com.dallalin.generator.event;

import java.util.EventListener;

public interface GeneratorListener extends EventListener
{
	public void deployingComponent (GeneratorEvent ge);
	public void deployedComponent (GeneratorEvent ge);
	public void compilingComponent (GeneratorEvent ge);
	public void compiledComponent (GeneratorEvent ge);
	public void implementingComms (GeneratorEvent ge);
	public void implementedComms (GeneratorEvent ge);
	public void generatingComponent (GeneratorEvent ge);
	public void generatedComponent (GeneratorEvent ge);
}
