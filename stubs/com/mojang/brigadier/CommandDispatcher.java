// Stand-in for Brigadier: parses, runs and completes typed commands.
package com.mojang.brigadier;

import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) { root.then(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        // Splits on single spaces only; Brigadier's parser also reads quoted strings and follows
        // redirects and forks.
        ArgumentBuilder<S> node = walk(input.split(" "), context);
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(context);
    }

    /**
     * Returns plain strings for the text after the last space; Brigadier's version takes parse
     * results and returns a future of Suggestions.
     */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        String last = words[words.length - 1];
        CommandContext<S> context = new CommandContext<>(source);
        List<String> suggestions = new ArrayList<>();
        for (ArgumentBuilder<S> child : walk(Arrays.copyOf(words, words.length - 1), context).children) {
            if (!child.requirement.test(source)) continue;
            if (child.type == null) suggestions.add(child.name);
            else if (child.suggestions != null) suggestions.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder()).join());
        }
        suggestions.removeIf(suggestion -> !suggestion.startsWith(last));
        return suggestions;
    }

    private ArgumentBuilder<S> walk(String[] words, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        for (String word : words) {
            ArgumentBuilder<S> match = null;
            CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
            // Takes the first matching child in registration order, whereas Brigadier picks a
            // matching literal before trying any argument.
            for (ArgumentBuilder<S> child : node.children) {
                if (!child.requirement.test(context.getSource())) continue;
                if (child.type == null) {
                    if (child.name.equals(word)) match = child;
                } else {
                    try {
                        context.arguments.put(child.name, child.type.parse(word));
                        match = child;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
                if (match != null) break;
            }
            if (match == null) throw error;
            node = match;
        }
        return node;
    }

    public interface ArgumentType<T> {
        T parse(String word) throws CommandSyntaxException;
    }

    public interface Command<S> {
        int run(CommandContext<S> context) throws CommandSyntaxException;
    }

    public interface SuggestionProvider<S> {
        CompletableFuture<List<String>> getSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
    }

    // A builder is also its node in the command tree.
    public static class ArgumentBuilder<S> {
        final String name;
        final ArgumentType<?> type;
        final List<ArgumentBuilder<S>> children = new ArrayList<>();
        Predicate<S> requirement = source -> true;
        Command<S> command;
        SuggestionProvider<S> suggestions;

        public ArgumentBuilder(String name, ArgumentType<?> type) {
            this.name = name;
            this.type = type;
        }

        public ArgumentBuilder<S> then(ArgumentBuilder<S> child) { children.add(child); return this; }
        public ArgumentBuilder<S> requires(Predicate<S> requirement) { this.requirement = requirement; return this; }
        public ArgumentBuilder<S> executes(Command<S> command) { this.command = command; return this; }
        public ArgumentBuilder<S> suggests(SuggestionProvider<S> suggestions) { this.suggestions = suggestions; return this; }
    }

    public static class CommandContext<S> {
        private final S source;
        private final Map<String, Object> arguments = new HashMap<>();

        CommandContext(S source) { this.source = source; }
        public S getSource() { return source; }
        public <V> V getArgument(String name, Class<V> type) { return type.cast(arguments.get(name)); }
    }

    public static class SuggestionsBuilder {
        private final List<String> suggestions = new ArrayList<>();

        public SuggestionsBuilder suggest(String text) { suggestions.add(text); return this; }
        public CompletableFuture<List<String>> buildFuture() { return CompletableFuture.completedFuture(suggestions); }
    }
}
