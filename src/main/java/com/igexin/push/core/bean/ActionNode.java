package com.igexin.push.core.bean;

import java.util.List;

/** One action of a dependency config: its name, the actions it leads to, and how many lead to it. */
public class ActionNode {
    public String name;
    public List<String> dependencies;
    public int refCount;
}
