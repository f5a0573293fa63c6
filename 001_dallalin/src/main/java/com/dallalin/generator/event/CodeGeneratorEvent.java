/*
 * Code generator event, extended by the warning and error events.
 */
package com.dallalin.generator.event;

public class CodeGeneratorEvent extends GeneratorEvent
{
public CodeGeneratorEvent(Object source) {
	super(source);
}
}
