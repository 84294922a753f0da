/*
 * Reads a whole file into memory with one Files.readAllBytes call, returning its complete content
 * or throwing IOException.
 */
package com.obvivio.birt.script.function.barcode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads files into blob (byte array) values.
 */
public class SqlBlobUtil
{

	/**
	 * returns the bytes of the file.
	 * 
	 * @param file
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] getBytes( File file ) throws IOException
	{
		return Files.readAllBytes( file.toPath( ) );
	}
}
