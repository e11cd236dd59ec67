// Stand-in for Minecraft's Social Interactions screen, which lists the players online.
package net.minecraft.client.gui.screens.social;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SocialInteractionsScreen extends Screen {
	public SocialInteractionsScreen() {
		super(Component.translatable("gui.socialInteractions.title"));
	}
}
