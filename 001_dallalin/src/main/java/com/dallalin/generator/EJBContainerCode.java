/*
 * Declares the field, constructor and class-end hooks a generator provides for each of the three
 * generated classes, home, remote and bean, each writing through a SourceCodeStyler and reading a
 * DescriptorReflector.
 */
package com.dallalin.generator;

import com.dallalin.io.SourceCodeStyler;
import com.dallalin.util.ToolsException;

/**
 * AbstractEJBCodeGenerator calls each group in the order fields, constructor, class end.
 */
public interface EJBContainerCode 
{
	public void codeHomeFields(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException ;
	public void codeHomeConstructor(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException ;
	public void codeHomeClassEnd(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException ;
	
	public void codeRemoteFields(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException ;
	public void codeRemoteConstructor(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException ;
	public void codeRemoteClassEnd(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException ;
	
	public void codeBeanFields(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException ;
	public void codeBeanConstructor(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException ;
	public void codeBeanClassEnd(SourceCodeStyler out, DescriptorReflector rs) throws ToolsException ;

}
