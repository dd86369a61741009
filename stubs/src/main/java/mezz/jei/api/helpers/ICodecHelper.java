// Stand-in for JEI's ICodecHelper: handed to a category when JEI asks for its recipe codec.
package mezz.jei.api.helpers;

public interface ICodecHelper {}
