package com.obvivio.birt.script.function.barcode;

import com.obvivio.birt.script.function.i18n.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.script.functionservice.IScriptFunctionContext;
import org.eclipse.birt.core.script.functionservice.IScriptFunctionExecutor;

/**
 * This class generates barcodes and stores them into blob (byte array) objects.
 */
public class Barcode implements IScriptFunctionExecutor
{
	private static final String PLUGIN_ID = "com.obvivio.birt.script.function.barcode";
	private IScriptFunctionExecutor executor;

	/**
	 * Only "createBarcode" is accepted; any other name fails here, when the executor is requested,
	 * not when it is called.
	 */
	Barcode( String functionName ) throws BirtException
	{
		if ( "createBarcode".equals( functionName ) ) //$NON-NLS-1$
		{
			executor = new BaseBarcodeExecutor( );
		}
		else
		{
			throw new BirtException( Messages.getString("invalid.function.name",functionName)); //$NON-NLS-1$
		}
	}

	/**
	 * generates a barcode.
	 * <p>
	 * The source text is drawn with the given font (for example a barcode
	 * font) onto a white image, which is returned as BMP bytes.
	 * <p>
	 * Example:
	 * 
	 * <pre>
	 * barcode = Barcode.createBarcode('123ABCB456', fontName, 40);
	 * 
	 * -The first argument is the text to draw; if it is null, null is returned.
	 * -The second argument is the font name, as accepted by java.awt.Font.decode.
	 * -The optional third argument is the font size; it defaults to 40.
	 * </pre>
	 * 
	 * @param arguments
	 * @param context
	 * @return Object a blob
	 */
	public Object execute( Object[] arguments, IScriptFunctionContext context )
			throws BirtException
	{
		return executor.execute( arguments, context );
	}

	private class BaseBarcodeExecutor implements
			IScriptFunctionExecutor
	{
		private Font baseFont;

		BaseBarcodeExecutor( )
		{
		}

		public Object execute( Object[] arguments,
				IScriptFunctionContext context ) throws BirtException
		{
			// The text and the font are required, and the size is optional.
			if ( arguments == null || arguments.length < 2 )
			{
				throw new BirtException( Messages.getString("invalid.number.of.argument", "Barcode.createBarcode") ); //$NON-NLS-1$
			}
			String source = DataTypeUtil.toString( arguments[0] );
			// Null text yields null before any font lookup, image or temp file.
			if ( source == null )
			{
				return null;
			}
			
			String fontName = DataTypeUtil.toString( arguments[1] );
			if ( fontName == null )
			{
				throw new BirtException( Messages.getString( "argument.missing", //$NON-NLS-1$
						"font", "Barcode.createBarcode" ) ); //$NON-NLS-1$
			}
			// Font.decode falls back to a default font for unknown names instead of failing.
			baseFont = Font.decode( fontName );
			if ( baseFont == null )
			{
				throw new BirtException( Messages.getString( "failed.load.font", fontName ) ); //$NON-NLS-1$
			}
			int fontSize = 40;
			if ( arguments.length >= 3 )
			{
				fontSize = DataTypeUtil.toInteger( arguments[2] );
			}
			// The float cast selects the size overload; deriveFont(int) would set the style
			// instead.
			Font font = baseFont.deriveFont( (float) fontSize );
			Rectangle2D bound = font.getStringBounds( source, new FontRenderContext(null, true, true) );
			// 5 pixel margin on every side of the text
			int width = bound.getBounds().width + 10;
			// Example: bounds of 200x50 give a 210x60 image.
			int height = bound.getBounds().height + 10;
			BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
			Graphics graph = image.getGraphics( );
			File file = null;
			try
			{
				file = File.createTempFile( graph.hashCode( ) + "",
						"barcode" );
			}
			catch ( IOException e1 )
			{
				throw new BirtException(PLUGIN_ID, "", Messages.getResourceBundle(), e1);
			}
			BufferedOutputStream out = null;
			try
			{
				out = new BufferedOutputStream( new FileOutputStream( file ) );
			}
			catch ( FileNotFoundException e )
			{
				file.delete( );
				throw new BirtException(PLUGIN_ID, "", Messages.getResourceBundle(), e);
			}
			graph.setFont( font );
			graph.setColor( Color.WHITE );
			// TYPE_INT_RGB pixels start black, so the background is painted white first.
			graph.fillRect( 0, 0, width, height );
			graph.setColor( Color.BLACK );
			// The y coordinate is the text baseline, set the ascent below the 5 pixel top margin,
			// so descenders stay inside the image.
			graph.drawString( source, 5, 5 - bound.getBounds( ).y );
			try
			{
				ImageIO.write( image, "bmp", out );
			}
			catch ( IOException e )
			{
				file.delete( );
				throw new BirtException(PLUGIN_ID, "", Messages.getResourceBundle(), e);
			}
			graph.dispose( );
			try
			{
				// Closing flushes the buffered BMP bytes to the file before it is read back. Close
				// errors are ignored.
				out.close( );
			}
			catch ( IOException e )
			{
			}
			try
			{
				return SqlBlobUtil.getBytes( file );
			}
			catch ( IOException e )
			{
				throw new BirtException(PLUGIN_ID, "", Messages.getResourceBundle(), e);
			}
			finally
			{
				// The temp file is removed once its bytes are read, so none are left behind.
				file.delete( );
			}
		}
	}
}
