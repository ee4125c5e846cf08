/*
 * Base for managers that work on files in one directory under "/sdcard/". It builds full paths by
 * plain string concatenation, checks whether files exist and lists the names that start with a
 * prefix.
 */
package com.alvivo.rfm.lib.manager;

import android.app.Activity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class RFMasterFileManager {

	protected Activity mActivity;
	protected String  mDirPath;
	protected String  mPrefix;
	
	protected FileManagerFileFilter mFileFilter;
	
	public RFMasterFileManager(Activity _activity, String dir_path, String prefix)
	{
		mActivity = _activity;
		mDirPath = "/sdcard/" + dir_path;
		mPrefix = prefix;
		mFileFilter = new FileManagerFileFilter();
		
		File file = new File( mDirPath );
		// mkdir creates only the last directory level of the path.
		if ( !file.isDirectory() )
			file.mkdir();
	}
	
	public boolean exists( String filename )
	{
		File file = new File(mDirPath + filename);
		if ( !file.exists() )
			return false;
		return true;
	}
	
	public String getFullPath( String filename )
	{
		return mDirPath + filename;
	}
	
	/**
	 * Returns null, not an empty list, when the directory is missing (it is then created) or can't
	 * be listed.
	 */
	public ArrayList<String> getFileList()
	{
		File f = new File( mDirPath );
		ArrayList<String> files = new ArrayList<String>();
		if( !f.isDirectory() )
		{
			f.mkdir();
			return null;
		}

		File[] template = f.listFiles( mFileFilter );
		if ( template == null ) return null;
		
		for(int i=0; i<template.length;i++){
			files.add( template[i].getName() );
		}
		return files;
	}
	
	private class FileManagerFileFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			 if( filename.startsWith( mPrefix ) )
			 return true;
			 return false;
		}
	}
}
