// Working replacement for brigadier's FloatArgumentType: a number within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
	private final float minimum;
	private final float maximum;

	private FloatArgumentType(float minimum, float maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public static FloatArgumentType floatArg(float min, float max) {
		return new FloatArgumentType(min, max);
	}

	public static float getFloat(CommandContext<?> context, String name) {
		return context.getArgument(name, Float.class);
	}

	@Override
	public Float parse(String word) throws CommandSyntaxException {
		float result;
		try {
			// Brigadier reads only the numeric prefix and rejects what follows separately, while
			// here the whole word must be digits, dots or minus signs.
			if (!word.matches("[0-9.-]+")) throw new NumberFormatException();
			result = Float.parseFloat(word);
		} catch (NumberFormatException e) {
			throw new CommandSyntaxException("Invalid float '" + word + "'");
		}
		if (result < minimum) {
			throw new CommandSyntaxException("Float must not be less than " + minimum + ", found " + result);
		}
		if (result > maximum) {
			throw new CommandSyntaxException("Float must not be more than " + maximum + ", found " + result);
		}
		return result;
	}
}
