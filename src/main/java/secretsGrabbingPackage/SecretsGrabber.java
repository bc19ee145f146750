package secretsGrabbingPackage;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads one setting: the trimmed content of a mounted secret or config file, or, when that file
 * cannot be read, the Java system property of the given name (null when neither is there).
 */
public class SecretsGrabber
{
	public static String getSecret(String filePath, String name)
	{
		try
		{
			return new String(Files.readAllBytes(Paths.get(filePath))).trim();
		}
		catch(Exception e)
		{
			return System.getProperty(name);
		}
	}
}
