/*
 * Holds the text, integer image value and name shared by MenuBlock and SiteBlock, set once in the
 * constructor and read through getters.
 */
package com.info.entity;

/** Classe abstraite pour les autres blocks */
public abstract class AbstractBlock {
	
	private int _image;
	private String _text;
	private String _name;
	
	public AbstractBlock(String pText,int pImage, String pName)
	{
		_text = pText;
		_image = pImage;
		_name = pName;
	}
	
	public int GetImage()
	{
		return _image;
	}
	
	public String GetText()
	{
		return _text;
	}
	
	public String GetName()
	{
		return _name;
	}
}
