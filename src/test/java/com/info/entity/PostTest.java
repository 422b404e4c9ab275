/*
 * Checks how Post turns an RSS date into its "dd/MM/yyyy HH:mm" display form, what it does with an
 * unparsable date, and the order posts sort in.
 */
package com.info.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PostTest {

	@Before
	public void fixTimeZone() {
		// This zone is UTC+0 with no daylight saving, so the results do not depend on the machine;
		// for example, 14:30 at +0100 becomes 13:30.
		TimeZone.setDefault(TimeZone.getTimeZone("Africa/Abidjan"));
	}

	static Post post(String rssDate) {
		Post post = new Post();
		post.setPubDate(rssDate);
		return post;
	}

	@Test
	public void rssDateBecomesFrenchForm() {
		assertEquals("05/03/2014 13:30", post("Wed, 5 Mar 2014 14:30:00 +0100").getPubDate());
	}

	@Test
	public void unparsableDateGivesTheCreationTime() {
		// The current time is cut to the whole minute because the display form has no seconds, so
		// a creation time from this minute must not be before it.
		Date before = new Date(System.currentTimeMillis() / 60000 * 60000);
		Post post = post("5 mars 2014");
		assertFalse(post.getTmpDate().before(before));
		assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(post.getTmpDate()), post.getPubDate());
	}

	@Test
	public void databaseDateIsReadBackAndSortsNewestFirst() {
		Post old = post("Wed, 5 Mar 2014 14:30:00 +0000");
		Post stored = new Post();
		stored.setPubDateFromDatabase("06/03/2014 09:00");
		assertEquals("06/03/2014 09:00", stored.getPubDate());
		Post undated = post("");
		List<Post> posts = new ArrayList<Post>(Arrays.asList(old, undated, stored));
		Collections.sort(posts);
		// The undated post takes its creation time, so it is the newest and comes first; the 6 Mar
		// post follows, ahead of the 5 Mar one.
		assertSame(undated, posts.get(0));
		assertSame(stored, posts.get(1));
	}
}
