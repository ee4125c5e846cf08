/*
 * Holds a PDF table and its title, a captured bitmap and its title, a page count and a set flag;
 * init clears all of them and recycles the bitmap.
 */
package com.alvivo.xcan.mobile.controller.pdf;

import android.graphics.Bitmap;

import com.itextpdf.text.pdf.PdfPTable;

class PdfData{
	public String tableTitle;
	public String imageTitle;
	public PdfPTable table;
	public Bitmap captureBitmap;
	public int pageCount;
	public boolean isSet;

	public PdfData(){
		init();
	}

	public void init(){
		tableTitle = null;
		imageTitle = null;
		table = null;
		if(captureBitmap!=null)
		{
			captureBitmap.recycle();
		}
		captureBitmap = null;
		pageCount = 0;
		isSet = false;
	}
}
