package sws.awfTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import sws.awfData.awfList;
import sws.awfData.awfMap;
import sws.awfRepositories.awfImageRepository;

/** The data layer and the repositories under the jobs, in the cases no job reaches on plain input. */
public class awfDataTest {

	/** A dotted path reads a list item by its index; an index past the end is a missing segment and gives null. */
	@Test
	public void mapPathPastListEnd() {
		awfMap item = new awfMap();
		item.put("title", "Book");
		awfList items = new awfList();
		items.add(item);
		awfMap map = new awfMap();
		map.put("items", items);
		assertEquals("Book", map.get("items.0.title").toString());
		assertNull(map.get("items.1.title"));
	}

	/** A code missing from the image repository gives no image, so the widget is left without one. */
	@Test
	public void missingIcon() {
		assertNull(awfImageRepository.getIcon("ICONS.NO_SUCH_ICON"));
	}
}
