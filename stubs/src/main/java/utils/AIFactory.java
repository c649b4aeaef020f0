// Stand-in for the game engine's AI library: builds agents from JSON settings and finds agents in a JAR.
package utils;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.json.JSONObject;

import util.AI;

/**
 * Creates agents.
 */
public class AIFactory
{
	/**
	 * @return The agent named by AI.algorithm: Random, Flat MC or From JAR.
	 */
	public static AI fromJson(final JSONObject json)
	{
		final JSONObject ai = json.getJSONObject("AI");
		final String algorithm = ai.getString("algorithm");
		switch (algorithm)
		{
		case "Random":
			return new RandomAI();
		case "Flat MC":
			return new FlatMonteCarlo();
		case "From JAR":
			final File jar = new File(ai.getString("JAR File"));
			for (final Class<?> cls : loadThirdPartyAIClasses(jar))
				if (cls.getName().equals(ai.getString("Class Name")))
					try
					{
						return (AI) cls.getConstructor().newInstance();
					}
					catch (final ReflectiveOperationException e)
					{
						throw new IllegalArgumentException("Cannot create " + cls.getName(), e);
					}
			throw new IllegalArgumentException("No AI class " + ai.getString("Class Name") + " in " + jar);
		default:
			throw new IllegalArgumentException("Unknown AI algorithm: " + algorithm);
		}
	}

	/**
	 * @return The public, non-abstract classes in the JAR that extend AI.
	 */
	public static List<Class<?>> loadThirdPartyAIClasses(final File jarFile)
	{
		final List<Class<?>> classes = new ArrayList<>();
		try (final JarFile jar = new JarFile(jarFile))
		{
			final URLClassLoader loader = new URLClassLoader(new URL[] { jarFile.toURI().toURL() }, AI.class.getClassLoader());
			for (final Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();)
			{
				final String name = entries.nextElement().getName();
				if (!name.endsWith(".class"))
					continue;
				final Class<?> cls = loader.loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
				if (AI.class.isAssignableFrom(cls) && Modifier.isPublic(cls.getModifiers()) && !Modifier.isAbstract(cls.getModifiers()))
					classes.add(cls);
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		return classes;
	}
}
