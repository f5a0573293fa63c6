/*
 * Code generator event that stands for an error.
 */
package com.dallalin.generator.event;

public class CodeGeneratorErrorEvent extends CodeGeneratorEvent
{
public CodeGeneratorErrorEvent(Object source) {
	super(source);
}
}
