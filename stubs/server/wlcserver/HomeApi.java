/*
 * Part of the backend stand-in (see StubServer): the home page's banners and featured products.
 */
package wlcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

class HomeApi {

	static void register(final StubServer server) {
		final Store store = server.store;
		// image_array: the banner images this server draws; borrow: [newbie product, recommended one]
		server.route("invest/indexImage.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				JsonObject json = Json.ok("");
				JsonArray images = new JsonArray();
				for (int i = 0; i < store.banners.size(); i++) {
					images.add(server.baseUrl() + "images/banner" + i + ".png");
				}
				json.add("image_array", images);
				JsonArray borrow = new JsonArray();
				borrow.add(first(store, "borrow_type", 1));
				borrow.add(first(store, "recommend_status", 1));
				json.add("borrow", borrow);
				return json;
			}
		});
		for (int i = 0; i < store.banners.size(); i++) {
			final Color color = Color.decode(store.banners.get(i));
			server.route("images/banner" + i + ".png", new StubServer.Api() {

				@Override
				public Object handle(StubServer.Request request) throws Exception {
					return png(color, 720, 360);
				}
			});
		}
	}

	private static JsonObject first(Store store, String field, int value) {
		for (JsonObject product : store.products) {
			if (product.has(field) && product.get(field).getAsInt() == value) {
				return product;
			}
		}
		return null;
	}

	/** A plain picture of one colour. */
	static StubServer.Bytes png(Color color, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new StubServer.Bytes("image/png", out.toByteArray());
	}
}
