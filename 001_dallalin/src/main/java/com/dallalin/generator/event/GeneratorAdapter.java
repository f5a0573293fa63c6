/*
 * Gives every GeneratorListener method an empty body, so a subclass overrides only the events it
 * needs. The warning and error methods are extra: GeneratorListener does not declare them.
 */
package com.dallalin.generator.event;

public class GeneratorAdapter implements GeneratorListener
{

public void deployingComponent(GeneratorEvent ge) {
}
public void deployedComponent(GeneratorEvent ge) {
}
public void compilingComponent(GeneratorEvent ge) {
}
public void compiledComponent(GeneratorEvent ge) {
}
public void generatingComponent(GeneratorEvent ge) {
}
public void generatedComponent(GeneratorEvent ge) {
}
public void implementingComms(GeneratorEvent ge) {
}
public void implementedComms(GeneratorEvent ge) {
}
public void warning(GeneratorEvent ge) {
}
public void error(GeneratorEvent ge) {
}
}
