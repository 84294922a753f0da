/*
 * Calls createBarcode through BarcodeFunctionFactory with the same execute call BIRT makes,
 * decodes the returned bytes with ImageIO, and checks the image's size, white margins and black
 * pixels against the text's own font metrics. It also checks that the calls leave no new temporary
 * files ending in barcode. Finally, it checks that a bad argument count, a missing font and an
 * unknown function name each fail with an exact message.
 */
package com.obvivio.birt.script.function.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.eclipse.birt.core.exception.BirtException;
import org.junit.Test;

/**
 * Tests the barcode function as BIRT calls it, through its factory.
 */
public class BarcodeTest
{

	/**
	 * Builds a new factory for every call and passes a null context to execute.
	 */
	private static Object call( Object... arguments ) throws BirtException
	{
		return new BarcodeFunctionFactory( ).getFunctionExecutor( "createBarcode" ).execute( arguments, null ); //$NON-NLS-1$
	}

	/**
	 * Checks that the image is the text in SansSerif, black on white, with a 5 pixel margin at the left, top and bottom.
	 */
	static void assertBarcode( String text, int size, BufferedImage image )
	{
		// The expected size comes from this font's string bounds with antialiasing and fractional
		// metrics on, so it matches only if the image is measured the same way.
		Rectangle bounds = Font.decode( "SansSerif" ).deriveFont( (float) size ) //$NON-NLS-1$
				.getStringBounds( text, new FontRenderContext( null, true, true ) ).getBounds( );
		// The added 10 is a 5 pixel margin on each side, so bounds of 120 by 35 require a 130 by
		// 45 image.
		assertEquals( bounds.width + 10, image.getWidth( ) );
		assertEquals( bounds.height + 10, image.getHeight( ) );
		int black = 0;
		for ( int x = 0; x < image.getWidth( ); x++ )
		{
			for ( int y = 0; y < image.getHeight( ); y++ )
			{
				// Masks off alpha so only the RGB channels are compared.
				int rgb = image.getRGB( x, y ) & 0xFFFFFF;
				// The right edge band is not checked.
				if ( x < 5 || y < 5 || y >= image.getHeight( ) - 5 )
				{
					assertEquals( 0xFFFFFF, rgb );
				}
				// Counts only pure black pixels, so antialiased grey edges are not enough on their
				// own.
				black += rgb == 0 ? 1 : 0;
			}
		}
		assertTrue( black > 0 );
	}

	/**
	 * Fails the test if the call returns normally, and the exception message must match exactly.
	 */
	private static void assertFails( String message, Object... arguments )
	{
		try
		{
			call( arguments );
			fail( );
		}
		catch ( BirtException e )
		{
			assertEquals( message, e.getMessage( ) );
		}
	}

	private static int tempFiles( )
	{
		// Counts the entries in the temporary directory whose names end in barcode.
		return new File( System.getProperty( "java.io.tmpdir" ) ).listFiles( ( dir, name ) -> name.endsWith( "barcode" ) ).length; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void createsBarcodeImages( ) throws BirtException, IOException
	{
		// Takes the count before the calls, so the final comparison shows that the calls left no
		// new such files.
		int files = tempFiles( );
		assertBarcode( "123ABC", 30, ImageIO.read( new ByteArrayInputStream( (byte[]) call( "123ABC", "SansSerif", 30 ) ) ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// With the size argument omitted, the expected size is 40.
		assertBarcode( "gjpqy789", 40, ImageIO.read( new ByteArrayInputStream( (byte[]) call( "gjpqy789", "SansSerif" ) ) ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals( files, tempFiles( ) );
	}

	@Test
	public void rejectsMissingArgumentsAndNames( ) throws BirtException
	{
		// The cast passes a null argument array instead of an array holding one null.
		assertFails( "Invalid number of arguments for Barcode.createBarcode", (Object[]) null ); //$NON-NLS-1$
		assertFails( "Invalid number of arguments for Barcode.createBarcode", "123" ); //$NON-NLS-1$ //$NON-NLS-2$
		assertFails( "The argument font of Barcode.createBarcode is missing", "123", null ); //$NON-NLS-1$ //$NON-NLS-2$
		// Null text gives a null result, not an error.
		assertNull( call( null, "SansSerif" ) ); //$NON-NLS-1$
		try
		{
			new BarcodeFunctionFactory( ).getFunctionExecutor( "createQRCode" ); //$NON-NLS-1$
			fail( );
		}
		catch ( BirtException e )
		{
			assertEquals( "Invalid function name: createQRCode", e.getMessage( ) ); //$NON-NLS-1$
		}
	}
}
