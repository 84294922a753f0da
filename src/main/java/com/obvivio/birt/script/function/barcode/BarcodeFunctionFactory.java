package com.obvivio.birt.script.function.barcode;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.script.functionservice.IScriptFunctionExecutor;
import org.eclipse.birt.core.script.functionservice.IScriptFunctionFactory;

/**
 * Provides function executor for barcode functions.
 */
public class BarcodeFunctionFactory implements IScriptFunctionFactory
{

	public BarcodeFunctionFactory( )
	{
	}

	/**
	 * returns the executor to implement functions with specified name.
	 * 
	 * @param functionName
	 * @return IScriptFunctionExecutor
	 * @throws BirtException
	 */
	public IScriptFunctionExecutor getFunctionExecutor( String functionName )
			throws BirtException
	{
		// Each call builds a new executor; unsupported names throw BirtException.
		return new Barcode( functionName );
	}

}
