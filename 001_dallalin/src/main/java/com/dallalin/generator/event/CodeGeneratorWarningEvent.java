/*
 * Code generator event that stands for a warning.
 */
package com.dallalin.generator.event;

public class CodeGeneratorWarningEvent extends CodeGeneratorEvent
{
public CodeGeneratorWarningEvent(Object source) {
	super(source);
}
}
