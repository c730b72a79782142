/*
 * Extends MyBatis's XML scripting so that elements named in a fixed table become custom SqlNodes,
 * while all other elements and text are still built by MyBatis. A static map ties each element
 * name to a factory. The factory reads two or three named attributes and passes them to a node
 * constructor, along with the element's already parsed body and the Configuration. createSqlSource
 * installs a builder whose parseDynamicTags override consults that map child by child.
 */
package com.telvafen.support.xmltags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.parsing.XNode;
import org.apache.ibatis.scripting.xmltags.MixedSqlNode;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.apache.ibatis.scripting.xmltags.XMLScriptBuilder;
import org.apache.ibatis.session.Configuration;
import org.w3c.dom.Node;

/**
 * MyBatis's XML language driver with the dialect tags of this package added. Select it with the
 * defaultScriptingLanguage setting or with @Lang. A <script> string reaches the XNode method below
 * through XMLLanguageDriver's own String method.
 */
public class TagsLanguageDriver extends XMLLanguageDriver {

	private interface TwoAttributeNode {
		SqlNode create(SqlNode sqlNode, Configuration configuration, String first, String second);
	}

	private interface ThreeAttributeNode {
		SqlNode create(SqlNode sqlNode, Configuration configuration, String first, String second, String third);
	}

	private interface TagFactory {
		SqlNode create(SqlNode body, Configuration configuration, XNode tag);
	}

	/**
	 * Keys are compared with DOM node names exactly, so lookup is case-sensitive: "tochar" and
	 * "toNumber" must be written as registered. The static block fills the map and nothing writes
	 * to it afterwards.
	 */
	private static final Map<String, TagFactory> TAGS = new HashMap<>();

	static {
		tag("abs", AbsSqlNode::new, "prefix", "suffix");
		tag("adddate", AdddateSqlNode::new, "column", "num", "type");
		tag("avg", AvgSqlNode::new, "prefix", "suffix");
		tag("concatStr", ConcatStrSqlNode::new, "column1", "column2");
		tag("count", CountSqlNode::new, "prefix", "suffix");
		tag("dateCompare", DateCompareSqlNode::new, "column", "dateText", "operation");
		tag("defDate", DefDateSqlNode::new, "prefix", "suffix");
		tag("extract", ExtractSqlNode::new, "prefix", "suffix");
		tag("fieldLength", FieldLengthSqlNode::new, "prefix", "suffix");
		tag("groupConcat", GroupConcatSqlNode::new, "column", "separator");
		tag("lower", LowerSqlNode::new, "prefix", "suffix");
		tag("max", MaxSqlNode::new, "prefix", "suffix");
		tag("min", MinSqlNode::new, "prefix", "suffix");
		tag("selectTop", SelectTopSqlNode::new, "prefix", "suffix");
		tag("substr", SubstrSqlNode::new, "column", "index", "length");
		tag("sum", SumSqlNode::new, "prefix", "suffix");
		tag("toNumber", ToNumberSqlNode::new, "prefix", "suffix");
		tag("tochar", TocharSqlNode::new, "prefix", "suffix");
		tag("todate", TodateSqlNode::new, "prefix", "suffix");
		tag("trimStr", TrimStrSqlNode::new, "prefix", "suffix");
		tag("upper", UpperSqlNode::new, "prefix", "suffix");
	}

	/**
	 * Adapts a constructor that takes two String attributes to TagFactory; the attribute names are
	 * fixed here, but the values are read from each tag only when that tag is parsed.
	 */
	private static void tag(String name, TwoAttributeNode node, String first, String second) {
		TAGS.put(name, (body, configuration, tag) -> node.create(body, configuration,
				tag.getStringAttribute(first), tag.getStringAttribute(second)));
	}

	/**
	 * Same as the two-attribute form, for constructors that take a third attribute, such as
	 * substr's column, index and length.
	 */
	private static void tag(String name, ThreeAttributeNode node, String first, String second, String third) {
		TAGS.put(name, (body, configuration, tag) -> node.create(body, configuration,
				tag.getStringAttribute(first), tag.getStringAttribute(second), tag.getStringAttribute(third)));
	}

	@Override
	public SqlSource createSqlSource(Configuration configuration, XNode script, Class<?> parameterType) {
		return new TagsScriptBuilder(configuration, script, parameterType).parseScriptNode();
	}

	private static class TagsScriptBuilder extends XMLScriptBuilder {

		TagsScriptBuilder(Configuration configuration, XNode context, Class<?> parameterType) {
			super(configuration, context, parameterType);
		}

		// MyBatis's own handlers call this method again for their bodies, so the tags may stand
		// inside <if>, <where> and the rest.
		@Override
		protected MixedSqlNode parseDynamicTags(XNode node) {
			List<SqlNode> contents = new ArrayList<>();
			// Walks the DOM siblings directly, so each child, text included, is handled in
			// document order and contents keeps that order.
			for (Node child = node.getNode().getFirstChild(); child != null; child = child.getNextSibling()) {
				TagFactory factory = TAGS.get(child.getNodeName());
				if (factory != null) {
					XNode tag = node.newXNode(child);
					// The tag's own children are parsed first by this same override, so a table
					// tag may wrap other table tags or MyBatis elements.
					contents.add(factory.create(parseDynamicTags(tag), configuration, tag));
				} else {
					// Any other child goes to MyBatis alone, in a copy of its parent.
					Node parent = node.getNode().cloneNode(false);
					// The child is deep-cloned rather than moved, because appendChild would detach
					// the original and cut short the getNextSibling walk. Handing super a parent
					// that holds only this child keeps it from parsing the other siblings, table
					// tags among them, a second time.
					parent.appendChild(child.cloneNode(true));
					contents.add(super.parseDynamicTags(node.newXNode(parent)));
				}
			}
			// Each child adds exactly one node, so an element with no children yields an empty
			// MixedSqlNode.
			return new MixedSqlNode(contents);
		}
	}

}
