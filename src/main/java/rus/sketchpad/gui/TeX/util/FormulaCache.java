/*
 * Caches rendered MathImages per CacheKey, together with the resolved form of every name used in
 * the source. store parses the names and resolves them. lookup resolves them again and withholds
 * the cached image if any resolution changed, so a formula whose names now resolve differently is
 * recomputed.
 */
package rus.sketchpad.gui.TeX.util;

import app.editor.NameResolver;

import app.editor.ObjectFormatter;
import app.syntax.ExpressionParser;
import app.syntax.ParseFailure;
import org.apache.commons.collections.map.ReferenceMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class FormulaCache {
    /**
     * ReferenceMap(0, 1) holds keys strongly and values softly, so the garbage collector may clear
     * cached images or name maps under memory pressure, turning a hit into null.
     */
    private final Map resultsByKey = new ReferenceMap(0, 1);
    private final Map resolvedNamesByKey = new ReferenceMap(0, 1);

    MathImage lookup(CacheKey key) {
        Map resolvedNames = (Map) resolvedNamesByKey.get(key);
        if (null == resolvedNames) {
            return null;
        }

        // may alter resolvedNames
        if (resolveNames(resolvedNames, key.namesResolver, key.formatter)) {
            return null;
        }

        return (MathImage) resultsByKey.get(key);
    }

    void store(CacheKey key, MathImage result) {
        Map resolvedNames = new HashMap();
        collectNames(key.texSource, resolvedNames, key.namesResolver, key.formatter);
        resultsByKey.put(key, result);
        resolvedNamesByKey.put(key, resolvedNames);
    }

    /**
     * Only image entries are removed and the name maps stay, so later lookups for these keys find
     * no image and return null.
     */
    void removeEntriesFor(String texSource) {
        for (Iterator i = resultsByKey.keySet().iterator(); i.hasNext();) {
            CacheKey key = (CacheKey) i.next();
            if (key.texSource.equals(texSource)) {
                i.remove();
            }
        }
    }

    private void collectNames(String texSource, Map resolvedNames, NameResolver namesResolver, ObjectFormatter formatter) {
        try {
            Set names = ExpressionParser.collectNames(texSource);
            for (Iterator i = names.iterator(); i.hasNext();) {
                String name = (String) i.next();
                // Seeding each name with null makes resolveNames treat every name as changed and
                // fill in its current resolution; its result is ignored here.
                resolvedNames.put(name, null);
            }

            // this call will just resolve the names
            resolveNames(resolvedNames, namesResolver, formatter);
        } catch (ParseFailure parseFailure) {
            // unparsable source: no names to collect
        }
    }

    private boolean resolveNames(Map resolvedNames, NameResolver namesResolver, ObjectFormatter formatter) {
        boolean needToRecompute = false;
        for (Iterator i = resolvedNames.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            String previousResolvedName = (String) resolvedNames.get(name);
            String resolvedName;
            if (namesResolver.isDefined(name)) {
                resolvedName = namesResolver.resolve(name, formatter);
            } else {
                resolvedName = name;
            }
            // Undefined names resolve to themselves. If x was stored as "3" and now resolves to
            // "4", the flag is set. Replacing the values of existing keys is not a structural
            // change, so iterating the key set stays valid.
            needToRecompute |= !resolvedName.equals(previousResolvedName);
            resolvedNames.put(name, resolvedName);
        }
        return needToRecompute;
    }

    public void clear() {
        resultsByKey.clear();
        resolvedNamesByKey.clear();
    }
}
