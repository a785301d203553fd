/*
 * Declares a connection type a_2, whose setters return itself and whose a() returns an f and can
 * throw IOException. Its nested types are a base interface a<T>, extended by d and e, a part
 * interface b that exposes an InputStream, and an enum c of request methods.
 */
package org.a;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

import org.a.b.g;
import org.jsoup.nodes.f;

public interface a_2
{
	a_2 a(int value);

	a_2 a(String value);

	a_2 a(boolean value);

	f a() throws IOException;

	interface b
	{
		String a();

		String b();

		InputStream c();

		boolean d();
	}

	interface e extends a<e>
	{
		f e();
	}

	interface d extends a<d>
	{
		d a(int value);

		d a(g value);

		void a(boolean value);

		Proxy e();

		int f();

		int g();

		boolean h();

		boolean i();

		boolean j();

		boolean k();

		Collection<b> l();

		String m();

		g n();

		String o();
	}

	/**
	 * With T bound to the subtype, each setter returns the type it was called on, so d and e calls
	 * can be chained.
	 */
	interface a<T extends a>
	{
		URL a();

		T a(String name, String value);

		T a(URL url);

		T a(c method);

		boolean a(String name);

		T b(String name, String value);

		c b();

		Map<String, String> c();

		Map<String, String> d();
	}

	// HTTP request methods; the flag is true for those that carry a request body
	enum c
	{
		GET(false),
		POST(true),
		PUT(true),
		DELETE(false),
		PATCH(true),
		HEAD(false),
		OPTIONS(false),
		TRACE(false);

		private final boolean i;

		c(boolean hasBody)
		{
			i = hasBody;
		}

		/**
		 * True only for POST, PUT and PATCH.
		 */
		public final boolean a()
		{
			return i;
		}
	}
}
