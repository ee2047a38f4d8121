// Stand-in for Minecraft 1.21.1 (not the game's code): a text that more text can follow.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String litteral;
    private final String cle;
    private final Object[] arguments;
    private final List<Component> suite = new ArrayList<>();

    MutableComponent(String litteral, String cle, Object[] arguments) {
        this.litteral = litteral;
        this.cle = cle;
        this.arguments = arguments;
    }

    public MutableComponent append(Component autre) {
        suite.add(autre);
        return this;
    }

    public MutableComponent append(String texte) {
        return append(Component.literal(texte));
    }

    public String getKey() { return cle; }

    @Override
    public String getString() {
        StringBuilder texte = new StringBuilder();
        if (litteral != null) {
            texte.append(litteral);
        } else {
            Object[] args = new Object[arguments.length];
            for (int i = 0; i < args.length; i++)
                args[i] = arguments[i] instanceof Component c ? c.getString() : String.valueOf(arguments[i]);
            String modele = Language.getInstance().getOrDefault(cle);
            try {
                // Java's full formatting applies, so specifiers such as %d work here, whereas the
                // game accepts only %s, %n$s and %%.
                texte.append(String.format(modele, args));
            } catch (java.util.IllegalFormatException e) {
                texte.append(modele);
            }
        }
        suite.forEach(c -> texte.append(c.getString()));
        return texte.toString();
    }

    @Override
    public String toString() { return getString(); }
}
