/*
 * Event passed to generator listeners; it carries nothing but its source.
 */
package com.dallalin.generator.event;

import java.util.EventObject;

public class GeneratorEvent extends EventObject
{

	public GeneratorEvent(Object source)
	{
		super(source);
	}
}
