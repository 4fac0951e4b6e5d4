/*
 * Shows one image full screen, taking its drawable resource ID from the imagen extra, and fades on
 * back navigation.
 */
package com.calviza.animegirls;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class MuestraImagen extends Activity 
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.muestra_imagen);
		
		ImageView im = (ImageView) findViewById(R.id.muestraImagen);
		// Gives 0 when the extra is absent.
		int id = getIntent().getIntExtra("imagen", 0);

		im.setImageResource(id);


	}
	
	@Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
