/*
 * Exercises JsonToObject under Robolectric, checking that JSON text becomes instances of the
 * public-field models below, read at the top level, under one tag, or down a tag path. Each
 * converter is built from a Context whose package name is this test's package, so Product and Shop
 * count as app classes while String does not. The cases pin the failure rules: a missing key,
 * malformed JSON or a missing tag gives null, while a failing list element is dropped and the rest
 * kept.
 */
package net.garvara.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonToObjectTest {

	// Static nested models, so that jsonToList has to load them by their binary name.
	public static class Product {
		public String name;
		/**
		 * The failure tests show that an object lacking qty yields null on its own, or is skipped
		 * inside a list.
		 */
		public int qty;
	}

	public static class Shop {
		// A static constant has no key and is left alone.
		private static final long serialVersionUID = 1L;
		public Product featured;
		public List<Product> products;
		/**
		 * A raw List has no element type to read, so objectAndListFields expects this to stay null
		 * even though its JSON holds a product.
		 */
		public List tags;
		/**
		 * String elements lie outside the app package, so they are kept as parsed.
		 */
		public List<String> labels;
	}

	private static final String PEN = "{\"name\":\"pen\",\"qty\":2}";
	private static final String INK = "{\"name\":\"ink\",\"qty\":5}";
	/**
	 * LIST holds PEN and then INK, the order that assertPenAndInk checks.
	 */
	private static final String LIST = "[" + PEN + "," + INK + "]";

	// The app hands in its own Context; under Robolectric its package is this test's.
	private final Context ctx = new ContextWrapper(RuntimeEnvironment.getApplication()) {
		@Override
		public String getPackageName() {
			// Returning this test's package puts Product and Shop inside the app package and
			// leaves String outside it.
			return JsonToObjectTest.class.getPackage().getName();
		}
	};

	private static void assertProduct(Object o, String name, int qty) {
		// The cast comes first, so a result of the wrong type fails with ClassCastException rather
		// than a field mismatch.
		Product p = (Product) o;
		assertEquals(name, p.name);
		assertEquals(qty, p.qty);
	}

	private static void assertPenAndInk(List<?> list) {
		assertEquals(2, list.size());
		assertProduct(list.get(0), "pen", 2);
		assertProduct(list.get(1), "ink", 5);
	}

	@Test
	public void listAtTopLevel() {
		assertPenAndInk(new JsonToObject(ctx).jsonToList(LIST, Product.class));
	}

	@Test
	public void listUnderTag() {
		String json = "{\"items\":" + LIST + "}";
		assertPenAndInk(new JsonToObject(ctx, "items").jsonToList(json, Product.class));
	}

	@Test
	public void listDownTagPath() {
		String json = "{\"data\":{\"items\":" + LIST + "}}";
		// The path is followed key by key, data and then items, before the list is read.
		assertPenAndInk(new JsonToObject(ctx, new String[]{"data", "items"}).jsonToList(json, Product.class));
	}

	@Test
	public void objAtTopLevel() {
		assertProduct(new JsonToObject(ctx).jsonToObj(PEN, Product.class), "pen", 2);
		// A JSON null gives a null field.
		assertProduct(new JsonToObject(ctx).jsonToObj("{\"name\":null,\"qty\":2}", Product.class), null, 2);
	}

	@Test
	public void objUnderTag() {
		String json = "{\"item\":" + PEN + "}";
		assertProduct(new JsonToObject(ctx, "item").jsonToObj(json, Product.class), "pen", 2);
	}

	@Test
	public void objDownTagPath() {
		String json = "{\"data\":{\"item\":" + PEN + "}}";
		assertProduct(new JsonToObject(ctx, new String[]{"data", "item"}).jsonToObj(json, Product.class), "pen", 2);
	}

	@Test
	public void objectAndListFields() {
		String json = "{\"featured\":" + INK + ",\"products\":" + LIST + ",\"tags\":[" + PEN + "],\"labels\":[\"new\",\"sale\"]}";
		Shop shop = (Shop) new JsonToObject(ctx).jsonToObj(json, Shop.class);
		assertProduct(shop.featured, "ink", 5);
		assertPenAndInk(shop.products);
		// Plain list elements are kept as parsed.
		assertEquals(Arrays.asList("new", "sale"), shop.labels);
		// A list field with no type argument gets null.
		assertNull(shop.tags);
	}

	@Test
	public void classOutsideAppPackageGivesFirstValue() {
		// String is outside the app package, so no fields are mapped and the first value, pen,
		// comes back.
		assertEquals("pen", new JsonToObject(ctx).jsonToObj("{\"name\":\"pen\"}", String.class));
	}

	@Test
	public void failingListElementIsSkipped() {
		// The first element lacks qty and is dropped, which leaves one item, pen.
		List<?> list = new JsonToObject(ctx).jsonToList("[{\"name\":\"ink\"}," + PEN + "]", Product.class);
		assertEquals(1, list.size());
		assertProduct(list.get(0), "pen", 2);
	}

	@Test
	public void failuresGiveNull() {
		// A missing key, malformed JSON, or a missing tag.
		assertNull(new JsonToObject(ctx).jsonToObj("{\"name\":\"pen\"}", Product.class));
		assertNull(new JsonToObject(ctx).jsonToObj("{\"name\":", Product.class));
		// An unclosed array fails to parse as a whole, so the result is null rather than a partial
		// list.
		assertNull(new JsonToObject(ctx).jsonToList("[" + PEN, Product.class));
		assertNull(new JsonToObject(ctx, "item").jsonToObj("{\"other\":" + PEN + "}", Product.class));
		// data exists but holds no items key, so the path stops short and null comes back.
		assertNull(new JsonToObject(ctx, new String[]{"data", "items"}).jsonToList("{\"data\":{}}", Product.class));
	}
}
