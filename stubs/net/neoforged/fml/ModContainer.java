// Stand-in for FML's ModContainer, handed to a mod's constructor; nothing of it is read.
package net.neoforged.fml;

public class ModContainer {
}
