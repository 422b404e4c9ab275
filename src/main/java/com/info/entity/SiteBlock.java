package com.info.entity;

/** Bloc related at button for website*/
public class SiteBlock extends AbstractBlock {

	/**
	 * Address for the site this button opens.
	 */
	private String _url; 
	
	public SiteBlock(String pText, int pImage, String pName, String pUrl) {
		super(pText, pImage, pName);
		_url = pUrl;
	}

	public String GetUrl()
	{
		return _url;
	}

}
