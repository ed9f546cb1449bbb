package com.valdaza.screenlockphoto;

import java.util.List;

public class SavedPattern {

    public List<LockPatternView.PatternCell> pattern;

    public final List<LockPatternView.PatternCell> getPattern() {
        return pattern;
    }

}
