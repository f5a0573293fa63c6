/*
 * Gives every listener method an empty body, so subclasses override only what they need.
 */
package com.dallalin.generator.event;

public class CodeGeneratorAdapter implements CodeGeneratorListener
{

public void warning(CodeGeneratorEvent ce) {
}
public void error(CodeGeneratorEvent ce) {
}
}
