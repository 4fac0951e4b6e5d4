/*
 * Shows a scrollable strip of thumbnails built from the drawable resources, leaving out the one
 * named icon, with the chosen image shown large above the strip. onCreate first collects the
 * drawable IDs into imageIDS by reflection, then hands that array to ImageAdapter, which decodes
 * each entry into a downsized bitmap when the Gallery asks for it. The static selected index is
 * the shared state: gallery clicks update it, and the large-image click, the wallpaper item and
 * the save item all read it. Opening the full-screen view and going back both use the same fade
 * animations.
 */
package com.calviza.animegirls;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class MainActivity extends Activity 
{
	private static final String DIRECTORY_OUTPUT = "AnimeGirls";
	private static final String FILENAME = "SexyAnimeGirls";
	
	private static final String ICON_NAME = "icon";
	/**
	 * Index into imageIDS of the current image; being static, it outlives this activity instance,
	 * so a recreated activity reopens on the last choice.
	 */
	private static int selected = 0;

	
	/**
	 * Drawable resource IDs in field order, without icon; filled by BuscaResources before the
	 * adapter or any listener reads it.
	 */
	private int[] imageIDS;


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);

		// Must run before the adapter is set and before imageIDS[selected] is read below.
		BuscaResources();
		
		Gallery gal;

		gal = (Gallery) findViewById(R.id.gallery);

		gal.setAdapter(new ImageAdapter(this));
		
		
		ImageView img = (ImageView) findViewById(R.id.image);
		
		img.setImageResource(imageIDS[selected]);

		img.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent("com.calviza.ShowImageAnime");
				// Passes the resource ID under the imagen key, the same key MuestraImagen reads
				// back.
				i.putExtra("imagen", imageIDS[selected]);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				
			}
		});

		

		gal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
	
				ImageView image = (ImageView) findViewById(R.id.image);
				image.setImageResource(imageIDS[position]);
				// Stored so that the menu actions and the large-image click act on this image.
				selected = position;
			}
		});
		
	}
	
	
	private void BuscaResources()
	{
		try
		{
			imageIDS = getAllResourceIDs(R.drawable.class);
		}
		catch (Exception e)
		{

			// Errors are only printed, so imageIDS stays unset if the lookup fails.
			e.printStackTrace();
		}
	}
	
	private int[] getAllResourceIDs(Class<?> aClass)
	throws IllegalArgumentException
	{
		final Field[] IDFields = aClass.getFields();
		// One slot fewer than the fields, on the expectation that exactly one public field is
		// named icon and gets skipped.
		final int[] IDs = new int[IDFields.length-1];		
		
		try 
		{
			boolean existe = false;
			
			for (int i = 0; i < IDFields.length; i++) 
			{
				
				if (!IDFields[i].getName().equals(ICON_NAME))
				{
					// Fields before icon keep their index, and each field after it moves down one;
					// for example, fields a, icon, b give {a, b}, with b stored at index 1.
					if (!existe)
					    IDs[i] = IDFields[i].getInt(null);
					else
						IDs[i-1] = IDFields[i].getInt(null);
				}
				else
					existe = true;	
			}
		}
		catch (Exception e) 
		{
			// Any failure in the loop surfaces as an unchecked IllegalArgumentException with no
			// cause attached.
			throw new IllegalArgumentException();
		}

		return IDs;
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		
		super.onCreateOptionsMenu(menu);

		creaMenu(menu);
		
		return true;
	}

	private void creaMenu(Menu menu) 
	{
		// Item IDs 0 and 1 are the case labels matched in onOptionsItemSelected.
		menu.add(0,0,0,"Set as Wallpaper");

		menu.add(0,1,1,"Save to SD card");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		switch (item.getItemId())
			{
			case 0:
			{
				WallpaperManager myWallpaperManager =
						WallpaperManager.getInstance(getApplicationContext());
				try {
					  // Sets the resource at full size; on IOException a failure toast is shown
					  // instead.
					  myWallpaperManager.setResource(imageIDS[selected]);
					  Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
					  
					   } 
				catch (IOException e) 
					{
					  e.printStackTrace();
					  Toast.makeText(getApplicationContext(), "Set Wallpaper Failed", Toast.LENGTH_SHORT).show();
					}
	
	
			}
				
			break;
				
			case 1: SalvaSD();
				break;

			case 2:
				break;

		    default:
				// Unknown IDs return false so the framework can go on handling the item.
				return false;


			}

		return true;
	}
	
	
	private void SalvaSD() 
	{
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) 
		{
			Toast.makeText(getBaseContext(), "The SD its not Mounted", Toast.LENGTH_SHORT).show();
		}
		else 
		{
			try
			{
				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
				File f = new File(extStorageDirectory + "/" + DIRECTORY_OUTPUT);
				
				if (!f.exists())
				{
					f.mkdir();
				}
					
				// The name is keyed by index; for example, selected 3 gives
				// AnimeGirls/SexyAnimeGirls_3.png under the storage root.
				String _fileName = extStorageDirectory + "/" + DIRECTORY_OUTPUT + 
						"/" + FILENAME + "_" + selected + ".png";
				
				
				File exist = new File(_fileName);
				
				// An existing file is left as it is, and the success toast still shows.
				if (!exist.exists())
				{
					FileOutputStream outStream = new FileOutputStream(_fileName);
					try
					{
					Bitmap savImg = BitmapFactory.decodeResource(getResources()
							, imageIDS[selected]);
					
					// PNG is lossless, so the quality of 90 is ignored; a false result becomes an
					// exception so that the catch below removes the file.
					if (!savImg.compress(Bitmap.CompressFormat.PNG, 90, outStream))
						throw new IOException("Compress failed");
					
					outStream.flush();
					outStream.close();
					}
					catch (Exception e)
					{
						// Drop the partial file, so that the next save writes it again.
						outStream.close();
						exist.delete();
						throw e;
					}
				}
				
				
				Toast.makeText(getApplicationContext(), "Saved in: " + _fileName, Toast.LENGTH_SHORT).show();
			}
			catch (Exception e)				
				{
				  // Handles a failed open and the rethrown compress error in the same way.
				  e.printStackTrace();
				  Toast.makeText(getApplicationContext(), "Save Failed", Toast.LENGTH_SHORT).show();
				}
			
		}
			
	}
	
	@Override
    public void onBackPressed()
	{
		super.onBackPressed();

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
	

	/**
	 * Decodes a resource into a bitmap 100 pixels wide, or its own width if that is smaller,
	 * keeping the aspect ratio.
	 */
	public Bitmap resizeImg(int _id)
	{
		int desiredWidth = 100;
		Bitmap result = null;
		// read only the image bounds first
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), _id, options);
		//retrieve the original image height and width
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		// calculate the final size
		if (desiredWidth > srcWidth)
			desiredWidth = srcWidth;

		int inSampleSize = 1;
		// Halves only while the half still exceeds the target, so the sampled width never drops
		// below desiredWidth; for example, 800 becomes 400 and then 200, giving inSampleSize 4 and
		// a scale of 0.5 to reach 100.
		while (srcWidth / 2 > desiredWidth) {
			srcWidth /= 2;
			srcHeight /= 2;
			inSampleSize *= 2;
		}
		// Computed from the halved width, which is roughly the size that the sampled decode
		// produces.
		float desiredScale = (float) desiredWidth / srcWidth;
		// decode with inSampleSize
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inSampleSize = inSampleSize;

		// Turns off density scaling so that the decoded size depends only on inSampleSize.
		options.inScaled = false;

		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// decoding bitmap 

		Bitmap sampledSrcBitmap = BitmapFactory.decodeResource(getResources(),
				_id, options);
		//now, we need to scale the bitmap to fit our need
		Matrix matrix = new Matrix();		
		matrix.postScale(desiredScale, desiredScale);		
		// Filtered scaling from the sampled bitmap down to the final width.
		result = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
				sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(),
				matrix, true);

		return result;
	}

	  /**
	   * Feeds the Gallery from the enclosing activity's imageIDS; both the item and its ID are
	   * just the position.
	   */
	  public class ImageAdapter extends BaseAdapter 
	  {
	      private Context context;
	      private int itemBackground;

	      public ImageAdapter(Context c) 
	      {
	          context = c;
	          //---setting the style---
	          TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
	          // Reads the gallery item background from the Gallery1 attributes, or 0 when it is
	          // not set.
	          itemBackground = a.getResourceId(
	                  R.styleable.Gallery1_android_galleryItemBackground, 0);
	          a.recycle();
	      }

	      //---returns the number of images---
	      public int getCount() 
	      {
	          return imageIDS.length;
	      }
	    
	      //---returns the position as the item---
	      public Object getItem(int position) 
	      {
	          return position;
	      }

	      public long getItemId(int position) 
	      {
	          return position;
	      }

	      //---returns an ImageView view---
	      public View getView(int position, View convertView, ViewGroup parent) 
	      {
	    	  	// Builds and decodes a new view on every call; convertView is not reused.
	    	  	ImageView imagevi = new ImageView(context);
	    	  	Bitmap bitmap = resizeImg(imageIDS[position]);
	    	  	imagevi.setImageBitmap(bitmap);
	    	  	imagevi.setScaleType(ImageView.ScaleType.FIT_XY);

	    	  	// Fixed 150x120 cell; FIT_XY stretches the 100-wide thumbnail to fill it.
	    	  	imagevi.setLayoutParams(new Gallery.LayoutParams(150, 120));
	              
	    	  	//---sets the gallery item background of the ImageView---
	    	  	imagevi.setBackgroundResource(itemBackground);

	    	  	return imagevi;
	      }
	    }
}
