/*
 * Starts the BIRT platform and renders the example report design to HTML in a new directory under
 * target. It then checks that the task recorded no errors and wrote exactly one image. That image
 * must pass the same barcode checks as the unit test.
 */
package com.obvivio.birt.script.function.barcode;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.junit.Test;

/**
 * Renders the example report in BIRT's report engine, which loads the plug-in through its plugin.xml.
 */
public class ExampleReportTest
{

	@Test
	public void rendersBarcodeImage( ) throws Exception
	{
		EngineConfig config = new EngineConfig( );
		Platform.startup( config );
		IReportEngine engine = ( (IReportEngineFactory) Platform.createFactoryObject( IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY ) )
				.createReportEngine( config );
		IRunAndRenderTask task = engine.createRunAndRenderTask( engine.openReportDesign( "example/barcode.rptdesign" ) ); //$NON-NLS-1$
		// A new directory for every run keeps images from earlier runs out of the count below.
		File output = Files.createTempDirectory( new File( "target" ).toPath( ), "report" ).toFile( ); //$NON-NLS-1$ //$NON-NLS-2$
		HTMLRenderOption options = new HTMLRenderOption( );
		options.setOutputFormat( "html" ); //$NON-NLS-1$
		options.setOutputFileName( new File( output, "barcode.html" ).getPath( ) ); //$NON-NLS-1$
		// The test later reads the images from an image folder inside the output directory.
		options.setImageDirectory( "image" ); //$NON-NLS-1$
		task.setRenderOption( options );
		task.run( );
		// Comparing the string form puts any errors into the failure message.
		assertEquals( "[]", task.getErrors( ).toString( ) ); //$NON-NLS-1$
		File[] images = new File( output, "image" ).listFiles( ); //$NON-NLS-1$
		assertEquals( 1, images.length );
		// The design is expected to call createBarcode with size 40.
		BarcodeTest.assertBarcode( "123ABC456", 40, ImageIO.read( images[0] ) ); //$NON-NLS-1$
		engine.destroy( );
		Platform.shutdown( );
	}
}
